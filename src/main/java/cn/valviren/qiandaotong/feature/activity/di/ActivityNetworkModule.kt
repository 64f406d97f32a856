/*
 * Dagger module providing a Retrofit-generated ActivityApi.
 */
package cn.valviren.qiandaotong.feature.activity.di

import cn.valviren.qiandaotong.feature.activity.data.ActivityApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object ActivityNetworkModule {
    /**
     * Needs a Retrofit binding in the graph, and the singleton scope makes create run once.
     */
    @Provides
    @Singleton
    fun provideActivityApi(retrofit: Retrofit): ActivityApi = retrofit.create(ActivityApi::class.java)
}
