@file:JvmName("MemberRoleKt")

package cn.valviren.qiandaotong.feature.member

/**
 * JvmName pins the Java class name; the call only delegates to MemberRole.can.
 */
fun canPerform(role: MemberRole, permission: Permission): Boolean = role.can(permission)
