/*
 * A Dagger module that provides singleton Moshi, OkHttpClient and Retrofit instances.
 * provideRetrofit receives the other two, so every API built from it shares the same interceptors,
 * timeouts and converters. Interceptor order matters: the mock interceptor comes first so it can
 * answer before logging or the network.
 */
package cn.valviren.qiandaotong.core.network

import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

/**
 * 网络层依赖装配：Moshi / OkHttp（mock 拦截器 + 日志拦截器）/ Retrofit。
 */
@Module
object NetworkModule {

    @Provides
    @Singleton
    fun provideMoshi(): Moshi = buildAppMoshi()

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            // mock 在网络层集中拦截：命中 mock 路由则请求级合成 HTTP 200 信封（关闭或未命中走真请求）
            .addInterceptor(MockApiInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply {
                // 仅 debug 打印请求/响应体，release 一律 NONE
                level = if (BuildConfig.DEBUG) {
                    // BODY logs full request and response bodies.
                    HttpLoggingInterceptor.Level.BODY
                } else {
                    HttpLoggingInterceptor.Level.NONE
                }
            })
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

    /**
     * The base URL is resolved once, when the singleton is first created, and the system property
     * overrides the build value. Retrofit rejects a base URL that does not end in "/".
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder()
            // 默认 10.0.2.2（模拟器访问宿主机）；系统属性 qdt.api.baseUrl 可指向别的后端
            .baseUrl(System.getProperty("qdt.api.baseUrl") ?: BuildConfig.API_BASE_URL)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
}
