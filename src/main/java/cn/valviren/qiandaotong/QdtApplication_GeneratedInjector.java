package cn.valviren.qiandaotong;

/**
 * 供 Hilt 生成的实现向 QdtApplication 注入依赖。
 */
public interface QdtApplication_GeneratedInjector {
    /**
     * SingletonC implements this, so the application sees only singleton-level bindings.
     */
    void injectQdtApplication(QdtApplication qdtApplication);
}
