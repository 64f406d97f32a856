/*
 * Dagger module that supplies one singleton MemberApi, built by the injected Retrofit instance, so
 * every member call shares that Retrofit setup.
 */
package cn.valviren.qiandaotong.feature.member.di

import cn.valviren.qiandaotong.feature.member.data.MemberApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

/** 提供 MemberApi。 */
@Module
object MemberModule {
    @Provides
    @Singleton
    fun provideMemberApi(retrofit: Retrofit): MemberApi =
        retrofit.create(MemberApi::class.java)
}
