/*
 * Supplies Hilt's application-wide graph with a single DashboardApi, so every injection point
 * shares the same instance.
 */
package cn.valviren.qiandaotong.feature.dashboard.di

import cn.valviren.qiandaotong.feature.dashboard.data.DashboardApi

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object DashboardModule {

    @Provides
    @Singleton
    fun provideDashboardApi(retrofit: Retrofit): DashboardApi {
        // Retrofit generates a proxy whose calls follow the interface's annotations.
        return retrofit.create(DashboardApi::class.java)
    }
}
