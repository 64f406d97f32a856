/*
 * Creates the CheckinApi from the injected Retrofit instance and scopes it @Singleton, so
 * injections within that component share one object.
 */
package cn.valviren.qiandaotong.feature.checkin.di

import cn.valviren.qiandaotong.feature.checkin.data.CheckinApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object CheckinModule {
    @Provides
    @Singleton
    fun provideCheckinApi(retrofit: Retrofit): CheckinApi = retrofit.create(CheckinApi::class.java)
}
