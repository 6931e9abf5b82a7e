// Stand-in for the net.zenraro.jsl.toolkit library, which is not served: only the members this project calls, handed to Jackson.
package net.zenraro.jsl.toolkit.utility;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String parseJson(Object bean) {
        try {
            return MAPPER.writeValueAsString(bean);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static <T> T parseBean(String json, Class<T> cls) {
        try {
            return MAPPER.readValue(json, cls);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
