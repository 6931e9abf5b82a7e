// Stand-in for the net.zenraro.jsl.toolkit library, which is not served: only the members this project calls, handed to Spring's BeanUtils.
package net.zenraro.jsl.toolkit.utility;

import org.springframework.beans.BeanUtils;

public class BeanUtil {
    public static void copyProperties(Object dest, Object orig) {
        BeanUtils.copyProperties(orig, dest);
    }

    public static <T> T createCopyBean(Object orig, Class<T> cls) {
        T bean = BeanUtils.instantiateClass(cls);
        copyProperties(bean, orig);
        return bean;
    }
}
