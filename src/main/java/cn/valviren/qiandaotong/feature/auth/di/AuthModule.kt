/*
 * Maps the AuthRepository interface to AuthRepositoryImpl for Dagger injection.
 */
package cn.valviren.qiandaotong.feature.auth.di

import cn.valviren.qiandaotong.feature.auth.data.AuthRepository
import cn.valviren.qiandaotong.feature.auth.data.AuthRepositoryImpl

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
abstract class AuthModule {
    @Binds
    @Singleton
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository
}
