/*
 * Runs RestAspect inside a small Spring MVC context against a controller with three @RestApi
 * endpoints, using MockMvc. Each request's JSON reply is checked for status, errorCode or errors,
 * covering a valid token, no token, an expired token, a missing permission, a granted permission,
 * failed validation and a thrown exception. Meanwhile, root logger events pass through
 * AccessLogFilter into a list. The test expects exactly one access line per request and checks the
 * first line's JSON fields.
 */
package net.zenraro.fw.raptor.core.aspect;

import static net.zenraro.fw.raptor.core.auth.AuthenticatorTest.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.zenraro.fw.raptor.core.annotation.RestApi;
import net.zenraro.fw.raptor.core.auth.AuthenticatorTest.TestAuthenticator;
import net.zenraro.fw.raptor.core.base.BaseController;
import net.zenraro.fw.raptor.core.bean.Request;
import net.zenraro.fw.raptor.core.bean.Response;
import net.zenraro.fw.raptor.core.log.AccessLogFilter;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@SpringJUnitWebConfig(RestAspectTest.Config.class)
public class RestAspectTest {
    /**
     * A single instance is shared by the aspect and the test, so tokens signed here are checked
     * with the same keys, and changing ttl affects tokens the test issues.
     */
    static final TestAuthenticator AUTHENTICATOR = new TestAuthenticator();

    @Configuration
    @EnableWebMvc
    @EnableAspectJAutoProxy
    static class Config {
        @Bean
        RestAspect restAspect() {
            RestAspect aspect = new RestAspect();
            aspect.setAuthenticator(AUTHENTICATOR);
            return aspect;
        }

        @Bean
        TestController testController() {
            return new TestController();
        }
    }

    public static class Hello extends Request {
        @NotEmpty
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Greeting extends Response {
        private String message;

        public String getMessage() {
            return message;
        }
    }

    @RestController
    public static class TestController extends BaseController {
        @RestApi
        @PostMapping("/hello")
        public Response hello(@Valid @RequestBody Hello request, BindingResult result) {
            Greeting greeting = new Greeting();
            greeting.message = request.getName() + " " + request.getAuth_().getUserId() + " " + request.getIpAddress_();
            return greeting;
        }

        @RestApi(permission = "admin")
        @GetMapping("/admin")
        public Response admin() {
            return new Greeting();
        }

        @RestApi
        @GetMapping("/boom")
        public Response boom() {
            // The test expects the reply to this endpoint to come back with status "crash" rather
            // than an error propagating out.
            throw new IllegalStateException("boom");
        }
    }

    @Autowired
    WebApplicationContext context;

    @Test
    public void wrapsRestApiMethods() throws Exception {
        // The appender is attached to the root logger, so it sees every event, and AccessLogFilter
        // decides which ones it keeps.
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.addFilter(new AccessLogFilter());
        appender.start();
        Logger root = (Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        root.addAppender(appender);

        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // The token is for user u1 with only the "read" permission. It passes plain @RestApi
        // checks but not permission "admin".
        String token = AUTHENTICATOR.generateAccessToken(user("read"));
        // Only this first request sets a servlet path, and the first captured log line is asserted
        // to have api "/hello".
        mvc.perform(post("/hello").servletPath("/hello").header("X-Authorization", token)
                .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"bob\"}"))
                .andExpect(jsonPath("$.status").value("success"))
                .andExpect(jsonPath("$.message").value("bob u1 127.0.0.1"));

        // With no X-Authorization header, the request fails with auth_failure before the method
        // body runs.
        mvc.perform(post("/hello").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"bob\"}"))
                .andExpect(jsonPath("$.status").value("failed"))
                .andExpect(jsonPath("$.errorCode").value("auth_failure"));
        // A negative ttl sets the expiry 1000 ms before the issue time, so the token is already
        // expired. ttl is restored at once because the aspect shares this authenticator.
        AUTHENTICATOR.ttl = -1000;
        String expired = AUTHENTICATOR.generateAccessToken(user("read"));
        AUTHENTICATOR.ttl = 60000;
        // The expired token holds only "read", yet the expected error is auth_timeout, not
        // permission_forbidden, so expiry is reported ahead of the permission check.
        mvc.perform(get("/admin").header("X-Authorization", expired))
                .andExpect(jsonPath("$.errorCode").value("auth_timeout"));

        mvc.perform(get("/admin").header("X-Authorization", token))
                .andExpect(jsonPath("$.errorCode").value("permission_forbidden"));
        mvc.perform(get("/admin").header("X-Authorization", AUTHENTICATOR.generateAccessToken(user("admin"))))
                .andExpect(jsonPath("$.status").value("success"));

        // An empty name breaks @NotEmpty on Hello, so the reply is "failed" with one error entry
        // for the field "name".
        mvc.perform(post("/hello").header("X-Authorization", token).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"\"}"))
                .andExpect(jsonPath("$.status").value("failed"))
                .andExpect(jsonPath("$.errors[0].field").value("name"))
                .andExpect(jsonPath("$.errors[0].message").value("must not be empty"));

        mvc.perform(get("/boom").header("X-Authorization", token))
                .andExpect(jsonPath("$.status").value("crash"));

        // Neither of these events is an access line. The count of 7 below shows the filter drops
        // both, even the one on the access logger's name.
        LoggerFactory.getLogger(AccessLogFilter.ACCESS_LOGGER_NAME).warn("not an access line");
        LoggerFactory.getLogger(getClass()).info("not an access line");
        // Detaching before reading the list keeps later logging out of the captured lines.
        root.detachAppender(appender);
        List<String> lines = appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList());
        // Seven requests were made above, including the failed and crashing ones, so the test
        // expects one access line for each request.
        assertEquals(7, lines.size(), lines.toString());
        JsonNode first = new ObjectMapper().readTree(lines.get(0));
        assertEquals("/hello", first.get("api").asText());
        assertEquals("POST", first.get("method").asText());
        assertEquals("127.0.0.1", first.get("ip").asText());
        assertEquals("bob", first.get("parameter").get("name").asText());
        // This throws if the duration field is missing, but its value is not asserted.
        first.get("duration").asLong();
    }
}
