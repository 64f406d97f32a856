/*
 * Ranks member roles by number and grants a permission once a role's level meets that permission's
 * minimum.
 */
@file:JvmName("MemberRoleKt")

package cn.valviren.qiandaotong.feature.member

enum class MemberRole(val level: Int, val displayName: String) {
    OWNER(3, "创建人"),
    ADMIN(2, "管理员"),
    OBSERVER(1, "观察员");

    /**
     * ADMIN, at level 2, passes a minLevel 2 check but fails minLevel 3.
     */
    fun can(permission: Permission): Boolean = permission.minLevel <= level
}

fun canPerform(role: MemberRole, permission: Permission): Boolean = role.can(permission)
