/*
 * Abstract root that gives each subclass a logger named after its runtime class, plus
 * null-tolerant helpers for emptiness, equality, defaults and bean copying. Most helpers delegate
 * to StringUtil and BeanUtil.
 */
package net.zenraro.fw.raptor.core.base;

import java.util.List;
import java.util.Map;

import net.zenraro.jsl.toolkit.utility.BeanUtil;
import net.zenraro.jsl.toolkit.utility.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * base class
 * 
 */
public abstract class Context {
    protected Logger logger;
    /**
     * Holds the runtime subclass name, not Context's, because getClass is evaluated per instance.
     */
    protected final String TAG = this.getClass().getName();

    public Context(){
        logger = LoggerFactory.getLogger(this.getClass());
    }

    protected boolean isEmpty(String str) {
        return StringUtil.isEmpty(str);
    }

    /**
     * Only null counts as empty; zero does not.
     */
    protected boolean isEmpty(Long value) {
        return value == null;
    }

    protected boolean isEmpty(Integer value) {
        return value == null;
    }

    protected boolean isEqual(String str1, String str2) {
        return StringUtil.isEqual(str1, str2);
    }

    /**
     * Returns false when either side is null, so two nulls are not equal; compareTo compares
     * values rather than boxed identity.
     */
    protected boolean isEqual(Long val1, Long val2) {
        if (val1 == null) return false;
        if (val2 == null) return false;
        
        return (val1.compareTo(val2) == 0);
    }

    protected boolean isEqual(Integer val1, Integer val2) {
        if (val1 == null) return false;
        if (val2 == null) return false;

        return (val1.compareTo(val2) == 0);
    }

    protected String nvl(String value) {
        return StringUtil.nvl(value);
    }

    protected String nvl(String value, String expectValue) {
        return StringUtil.nvl(value, expectValue);
    }

    protected boolean isEmpty(List<?> list) {
        if (list == null) return true;
        return list.isEmpty();
    }

    protected boolean isEmpty(Map<?, ?> map) {
        if (map == null) return true;
        return map.isEmpty();
    }

    /**
     * The destination comes first; Authenticator relies on this order to fill the caller's
     * Authorization.
     */
    protected void beanCopy(Object dest, Object orig) {
        BeanUtil.copyProperties(dest, orig);
    }

    protected <T> T createCopyBean(Object orig, Class<T> cls) {
        return BeanUtil.createCopyBean(orig, cls);
    }

    protected long getSysTime() {
        return System.currentTimeMillis();
    }

}
