/*
 * Starts a Spring Boot service whose REST endpoints are wrapped by a RestAspect that uses
 * ExampleAuthenticator to check tokens and permissions. The authenticator takes its signing keys
 * and token lifetimes from configuration properties. The controller issues tokens, trades a
 * refresh token for a new access token, and serves one endpoint open to any valid token and one
 * that needs the "admin" permission. Replies are Answer objects; their status and error code come
 * from Response.
 */
package example;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import net.zenraro.fw.raptor.core.annotation.RestApi;
import net.zenraro.fw.raptor.core.aspect.RestAspect;
import net.zenraro.fw.raptor.core.auth.Authenticator;
import net.zenraro.fw.raptor.core.auth.Authorization;
import net.zenraro.fw.raptor.core.base.BaseController;
import net.zenraro.fw.raptor.core.bean.Request;
import net.zenraro.fw.raptor.core.bean.Response;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
public class ExampleApplication {
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * The aspect is given the same authenticator bean that the controller uses, so tokens issued
     * by /token are checked with the same keys and lifetimes.
     */
    @Bean
    public RestAspect restAspect(ExampleAuthenticator authenticator) {
        RestAspect aspect = new RestAspect();
        aspect.setAuthenticator(authenticator);
        return aspect;
    }

    @Component
    public static class ExampleAuthenticator extends Authenticator {
        /**
         * Values come from the auth.* properties. If a property is missing, startup fails because
         * these placeholders have no defaults.
         */
        @Value("${auth.access-key}")
        private String accessKey;
        @Value("${auth.refresh-key}")
        private String refreshKey;
        @Value("${auth.access-ttl}")
        private long accessTTL;
        @Value("${auth.refresh-ttl}")
        private long refreshTTL;

        /**
         * A null permission list counts as having no permissions, so the result is false rather
         * than an exception.
         */
        public boolean checkPermission(String permission, Authorization auth) {
            return auth.getPermissions() != null && auth.getPermissions().contains(permission);
        }

        protected String provideAccessKey() {
            return accessKey;
        }

        protected String provideRefreshKey() {
            return refreshKey;
        }

        protected long provideAccessTTL() {
            return accessTTL;
        }

        protected long provideRefreshTTL() {
            return refreshTTL;
        }
    }

    public static class RefreshRequest extends Request {
        private String refreshToken;

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }
    }

    public static class HelloRequest extends Request {
        @NotEmpty
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Answer has getters but no setters, so the JSON is built from the getters. The controller
     * writes the private fields directly, which Java allows because both are nested in
     * ExampleApplication.
     */
    public static class Answer extends Response {
        private String accessToken;
        private String refreshToken;
        private String message;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getMessage() {
            return message;
        }
    }

    @RestController
    public static class ExampleController extends BaseController {
        private final ExampleAuthenticator authenticator;

        public ExampleController(ExampleAuthenticator authenticator) {
            this.authenticator = authenticator;
        }

        /**
         * auth = false lets callers who do not yet have a token reach this endpoint. It signs
         * whatever Authorization is posted in the body.
         */
        @RestApi(auth = false)
        @PostMapping("/token")
        public Response token(@RequestBody Authorization auth) {
            Answer answer = new Answer();
            answer.accessToken = authenticator.generateAccessToken(auth);
            answer.refreshToken = authenticator.generateRefreshToken(auth);
            return answer;
        }

        @RestApi(auth = false)
        @PostMapping("/refresh")
        public Response refresh(@RequestBody RefreshRequest request) {
            Answer answer = new Answer();
            Authorization auth = new Authorization();
            // authenticateRefreshToken fills auth from the token and returns a status.
            // AuthenticatorTest expects 0 for a valid token, 1 for a token that cannot be read,
            // and 2 for an expired one.
            int status = authenticator.authenticateRefreshToken(request.getRefreshToken(), auth);
            if (status == 0) {
                answer.accessToken = authenticator.generateAccessToken(auth);
            } else {
                // Any non-zero status other than 1 is reported as auth_timeout. For example,
                // status 2 gives "auth_timeout".
                answer.setErrorCode(status == 1 ? "auth_failure" : "auth_timeout");
                answer.failed();
            }
            return answer;
        }

        @RestApi
        @PostMapping("/hello")
        public Response hello(@Valid @RequestBody HelloRequest request, BindingResult result) {
            Answer answer = new Answer();
            // getAuth_() holds the identity read from the caller's token, so the user id in the
            // greeting comes from the token, not from the request body.
            answer.message = "Hello, " + request.getName() + " (user " + request.getAuth_().getUserId() + ")";
            return answer;
        }

        /**
         * Besides needing a valid token, the caller's permissions must contain "admin".
         * RestAspectTest expects "permission_forbidden" otherwise.
         */
        @RestApi(permission = "admin")
        @GetMapping("/admin")
        public Response admin() {
            Answer answer = new Answer();
            answer.message = "Welcome, admin";
            return answer;
        }
    }
}
