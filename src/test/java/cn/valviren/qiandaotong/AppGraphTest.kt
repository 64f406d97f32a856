package cn.valviren.qiandaotong

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.valviren.qiandaotong.feature.activity.ActivityEditViewModel
import cn.valviren.qiandaotong.feature.activity.ActivityListViewModel
import cn.valviren.qiandaotong.feature.auth.AuthViewModel
import cn.valviren.qiandaotong.feature.checkin.CheckinDeskViewModel
import cn.valviren.qiandaotong.feature.checkin.CheckinViewModel
import cn.valviren.qiandaotong.feature.dashboard.DashboardViewModel
import cn.valviren.qiandaotong.feature.guest.GuestViewModel
import cn.valviren.qiandaotong.feature.member.MemberViewModel
import cn.valviren.qiandaotong.feature.report.ReportViewModel
import cn.valviren.qiandaotong.feature.settings.SettingsViewModel
import cn.valviren.qiandaotong.ui.MainViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppGraphTest {

    @Test
    fun mainActivityStartsInQdtApplicationAndHiltCreatesEveryViewModel() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            assertTrue(activity.application is QdtApplication)
            val provider = ViewModelProvider(activity)
            listOf<Class<out ViewModel>>(
                ActivityEditViewModel::class.java, ActivityListViewModel::class.java,
                AuthViewModel::class.java, CheckinDeskViewModel::class.java,
                CheckinViewModel::class.java, DashboardViewModel::class.java,
                GuestViewModel::class.java, MainViewModel::class.java,
                MemberViewModel::class.java, ReportViewModel::class.java,
                SettingsViewModel::class.java,
            ).forEach { type -> assertTrue(type.isInstance(provider[type])) }
        }
    }
}
