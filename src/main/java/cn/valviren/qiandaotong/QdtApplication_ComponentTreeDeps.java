package cn.valviren.qiandaotong;

/**
 * QdtApplication 的 Hilt 组件树依赖标记类。
 */
public final class QdtApplication_ComponentTreeDeps {
}
