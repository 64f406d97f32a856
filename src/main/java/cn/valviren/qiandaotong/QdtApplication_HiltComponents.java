/*
 * Declares the Dagger component tree that Hilt uses for this application. SingletonC is the root,
 * and nested subcomponents serve retained activity state, activities, view models, fragments,
 * views, views inside fragments, and services. A parent reaches each child through a builder
 * module that lists the child under subcomponents and binds the child's Builder to Hilt's generic
 * builder interface. The chain is SingletonC, then ActivityRetainedC, ActivityC, FragmentC and
 * ViewWithFragmentC. ViewModelC hangs off ActivityRetainedC, ViewC off ActivityC, and ServiceC off
 * SingletonC. View model bindings are split: each KeyModule sits in ActivityRetainedC and each
 * BindsModule in ViewModelC.
 */
package cn.valviren.qiandaotong;

import cn.valviren.qiandaotong.core.camera.di.CameraModule;
import cn.valviren.qiandaotong.core.database.DatabaseModule;
import cn.valviren.qiandaotong.core.network.NetworkModule;
import cn.valviren.qiandaotong.feature.activity.ActivityEditViewModel_HiltModules;
import cn.valviren.qiandaotong.feature.activity.ActivityListViewModel_HiltModules;
import cn.valviren.qiandaotong.feature.activity.di.ActivityModule;
import cn.valviren.qiandaotong.feature.activity.di.ActivityNetworkModule;
import cn.valviren.qiandaotong.feature.auth.AuthViewModel_HiltModules;
import cn.valviren.qiandaotong.feature.auth.di.AuthModule;
import cn.valviren.qiandaotong.feature.auth.di.AuthNetworkModule;
import cn.valviren.qiandaotong.feature.checkin.CheckinDeskViewModel_HiltModules;
import cn.valviren.qiandaotong.feature.checkin.CheckinViewModel_HiltModules;
import cn.valviren.qiandaotong.feature.checkin.di.CheckinModule;
import cn.valviren.qiandaotong.feature.dashboard.DashboardViewModel_HiltModules;
import cn.valviren.qiandaotong.feature.dashboard.di.DashboardModule;
import cn.valviren.qiandaotong.feature.guest.GuestViewModel_HiltModules;
import cn.valviren.qiandaotong.feature.member.MemberViewModel_HiltModules;
import cn.valviren.qiandaotong.feature.member.di.MemberModule;
import cn.valviren.qiandaotong.feature.report.ReportViewModel_HiltModules;
import cn.valviren.qiandaotong.feature.report.di.ReportModule;
import cn.valviren.qiandaotong.feature.settings.SettingsViewModel_HiltModules;
import cn.valviren.qiandaotong.ui.MainViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * QdtApplication 的 Hilt 组件层级定义。
 */
public final class QdtApplication_HiltComponents {
    /**
     * The private constructor blocks instances, since the class only groups the nested component
     * and module types.
     */
    private QdtApplication_HiltComponents() {}

    /**
     * Leaf subcomponent with no modules of its own, for views created inside a fragment; only
     * FragmentC can build it, through ViewWithFragmentCBuilderModule.
     */
    @Subcomponent
    public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * Installs ViewWithFragmentCBuilderModule so the fragment component can create
     * ViewWithFragmentC. The two entry points let fragments obtain their default view model
     * factory and let ViewComponentManager fetch the view-with-fragment builder.
     */
    @Subcomponent(
        modules = ViewWithFragmentCBuilderModule.class
    )
    public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
        /**
         * FragmentCBuilderModule, installed in ActivityC, binds this builder to
         * FragmentComponentBuilder.
         */
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * Leaf subcomponent for views attached directly to an activity, built from ActivityC through
     * ViewCBuilderModule.
     */
    @Subcomponent
    public abstract static class ViewC implements ViewComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Holds the BindsModule of each of the eleven feature view models plus the Hilt view model
     * factory module. HiltViewModelFactory reads the resulting providers through
     * ViewModelFactoriesEntryPoint. The same eleven view models have KeyModules in
     * ActivityRetainedC, so adding or removing a view model means changing both lists together.
     */
    @Subcomponent(
        modules = {
            ActivityEditViewModel_HiltModules.BindsModule.class,
            ActivityListViewModel_HiltModules.BindsModule.class,
            AuthViewModel_HiltModules.BindsModule.class,
            CheckinDeskViewModel_HiltModules.BindsModule.class,
            CheckinViewModel_HiltModules.BindsModule.class,
            DashboardViewModel_HiltModules.BindsModule.class,
            GuestViewModel_HiltModules.BindsModule.class,
            HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
            MainViewModel_HiltModules.BindsModule.class,
            MemberViewModel_HiltModules.BindsModule.class,
            ReportViewModel_HiltModules.BindsModule.class,
            SettingsViewModel_HiltModules.BindsModule.class
        }
    )
    public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
        // ViewModelCBuilderModule, installed in ActivityRetainedC, binds this builder to
        // ViewModelComponentBuilder.
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * Implements MainActivity_GeneratedInjector, so this component performs MainActivity's field
     * injection. Its modules add activity bindings and default view model factories, and its
     * builder modules let it create FragmentC and ViewC.
     */
    @Subcomponent(
        modules = {
            HiltWrapper_ActivityModule.class,
            HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
            FragmentCBuilderModule.class,
            ViewCBuilderModule.class
        }
    )
    public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
        // ActivityCBuilderModule binds this builder, and ActivityComponentManager obtains it from
        // ActivityRetainedC through ActivityComponentBuilderEntryPoint.
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    @Subcomponent(
        modules = {
            ActivityEditViewModel_HiltModules.KeyModule.class,
            ActivityListViewModel_HiltModules.KeyModule.class,
            AuthViewModel_HiltModules.KeyModule.class,
            CheckinDeskViewModel_HiltModules.KeyModule.class,
            CheckinViewModel_HiltModules.KeyModule.class,
            DashboardViewModel_HiltModules.KeyModule.class,
            GuestViewModel_HiltModules.KeyModule.class,
            HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
            HiltWrapper_SavedStateHandleModule.class,
            MainViewModel_HiltModules.KeyModule.class,
            MemberViewModel_HiltModules.KeyModule.class,
            ActivityCBuilderModule.class,
            ViewModelCBuilderModule.class,
            ReportViewModel_HiltModules.KeyModule.class,
            SettingsViewModel_HiltModules.KeyModule.class
        }
    )
    @ActivityRetainedScoped
    public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
        // ActivityRetainedCBuilderModule, installed in SingletonC, binds this builder to
        // ActivityRetainedComponentBuilder.
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * Leaf subcomponent for services, with no modules of its own, built from SingletonC through
     * ServiceCBuilderModule.
     */
    @Subcomponent
    public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
        /**
         * ServiceComponentManager receives this builder through the
         * ServiceComponentBuilderEntryPoint on SingletonC.
         */
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    @Component(
        modules = {
            ActivityModule.class,
            ActivityNetworkModule.class,
            ApplicationContextModule.class,
            AuthModule.class,
            AuthNetworkModule.class,
            CameraModule.class,
            CheckinModule.class,
            DashboardModule.class,
            DatabaseModule.class,
            HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
            MemberModule.class,
            NetworkModule.class,
            ActivityRetainedCBuilderModule.class,
            ServiceCBuilderModule.class,
            ReportModule.class
        }
    )
    @Singleton
    public abstract static class SingletonC implements QdtApplication_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
    }

    /**
     * The subcomponents attribute makes ViewWithFragmentC.Builder injectable in any component that
     * installs this module, here FragmentC.
     */
    @dagger.Module(
        subcomponents = ViewWithFragmentC.class
    )
    interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    /**
     * Installed in ActivityC, so fragment components are created from an activity component.
     */
    @dagger.Module(
        subcomponents = FragmentC.class
    )
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    /**
     * Installed in ActivityC, making ViewC a child of the activity component rather than of a
     * fragment.
     */
    @dagger.Module(
        subcomponents = ViewC.class
    )
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    /**
     * Installed in ActivityRetainedC, so view model components are children of the retained
     * component and not of ActivityC.
     */
    @dagger.Module(
        subcomponents = ViewModelC.class
    )
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    /**
     * Installed in ActivityRetainedC, placing each activity component beneath the retained
     * component.
     */
    @dagger.Module(
        subcomponents = ActivityC.class
    )
    interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    /**
     * Installed in SingletonC, so the application component creates each retained activity
     * component.
     */
    @dagger.Module(
        subcomponents = ActivityRetainedC.class
    )
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    /**
     * Installed in SingletonC, so service components are children of the application component.
     */
    @dagger.Module(
        subcomponents = ServiceC.class
    )
    interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }
}
