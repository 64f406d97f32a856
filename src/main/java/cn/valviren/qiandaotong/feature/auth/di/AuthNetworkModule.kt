/*
 * Creates the AuthApi client from the injected Retrofit, reusing its base URL and converters;
 * Dagger keeps one instance.
 */
package cn.valviren.qiandaotong.feature.auth.di

import cn.valviren.qiandaotong.feature.auth.data.AuthApi

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import retrofit2.Retrofit

@Module
object AuthNetworkModule {
    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi =
        retrofit.create(AuthApi::class.java)
}
