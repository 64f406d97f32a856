/*
 * Dagger module that lets code inject ActivityRepository while receiving ActivityRepositoryImpl.
 */
package cn.valviren.qiandaotong.feature.activity.di

import cn.valviren.qiandaotong.feature.activity.data.ActivityRepository
import cn.valviren.qiandaotong.feature.activity.data.ActivityRepositoryImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class ActivityModule {
    /**
     * The singleton scope shares one implementation instance within the owning component.
     */
    @Binds
    @Singleton
    abstract fun bindActivityRepository(impl: ActivityRepositoryImpl): ActivityRepository
}
