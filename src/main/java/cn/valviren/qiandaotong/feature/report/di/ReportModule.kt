/*
 * Dagger module that supplies one app-wide ReportApi, created by the injected Retrofit instance
 * from the interface.
 */
package cn.valviren.qiandaotong.feature.report.di

import cn.valviren.qiandaotong.feature.report.data.ReportApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object ReportModule {

    @Provides
    @Singleton
    fun provideReportApi(retrofit: Retrofit): ReportApi =
        retrofit.create(ReportApi::class.java)
}
