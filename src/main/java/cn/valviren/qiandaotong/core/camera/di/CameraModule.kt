/*
 * Hilt module that builds the photo API client from the app-wide Retrofit instance, so that every
 * injection site shares one singleton PhotoApi generated by Retrofit.
 */
package cn.valviren.qiandaotong.core.camera.di

import cn.valviren.qiandaotong.core.camera.data.PhotoApi

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object CameraModule {

    @Provides
    @Singleton
    fun providePhotoApi(retrofit: Retrofit): PhotoApi = retrofit.create(PhotoApi::class.java)
}
