package cn.valviren.qiandaotong;

/**
 * 供 Hilt 生成的实现向 MainActivity 注入依赖。
 */
public interface MainActivity_GeneratedInjector {
    /**
     * ActivityC implements this, so MainActivity gets activity-level and ancestor bindings.
     */
    void injectMainActivity(MainActivity mainActivity);
}
