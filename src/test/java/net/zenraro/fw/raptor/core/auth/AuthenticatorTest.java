/*
 * Provides TestAuthenticator, which has fixed access and refresh keys and a single changeable ttl
 * used for both token kinds. The user() helper builds an identity for user "u1". The test issues
 * tokens and checks the status codes returned when reading them: 0 when valid, 1 when unreadable
 * or signed with the other key, and 2 when expired. RestAspectTest reuses both helpers.
 */
package net.zenraro.fw.raptor.core.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class AuthenticatorTest {
    public static class TestAuthenticator extends Authenticator {
        /**
         * A public ttl in milliseconds, so tests can set it negative to issue tokens that are
         * already expired.
         */
        public long ttl = 60000;

        public boolean checkPermission(String permission, Authorization auth) {
            // Expects a non-null permission list; user() always supplies one.
            return auth.getPermissions().contains(permission);
        }

        protected String provideAccessKey() {
            return "access-key";
        }

        protected String provideRefreshKey() {
            return "refresh-key";
        }

        protected long provideAccessTTL() {
            return ttl;
        }

        protected long provideRefreshTTL() {
            return ttl;
        }
    }

    public static Authorization user(String... permissions) {
        Authorization auth = new Authorization();
        auth.setUserId("u1");
        // Arrays.asList gives a fixed-size list. Calling user() with no arguments gives an empty
        // list, so every permission check fails.
        auth.setPermissions(Arrays.asList(permissions));
        return auth;
    }

    @Test
    public void issuesAndChecksTokens() {
        TestAuthenticator authenticator = new TestAuthenticator();
        Authorization access = new Authorization();
        // Status 0, and access is filled with the id and permissions carried in the token.
        assertEquals(0, authenticator.authenticateAccessToken(authenticator.generateAccessToken(user("read")), access));
        assertEquals("u1", access.getUserId());
        assertEquals(Arrays.asList("read"), access.getPermissions());

        String refreshToken = authenticator.generateRefreshToken(user("read"));
        Authorization refresh = new Authorization();
        assertEquals(0, authenticator.authenticateRefreshToken(refreshToken, refresh));
        assertEquals("u1", refresh.getUserId());
        assertEquals(Arrays.asList("read"), refresh.getPermissions());

        assertEquals(1, authenticator.authenticateAccessToken("", new Authorization()));
        // The two key providers return different keys, and a refresh token is expected to be
        // rejected as an access token with status 1.
        assertEquals(1, authenticator.authenticateAccessToken(refreshToken, new Authorization()));

        authenticator.ttl = -1000;
        // With ttl at -1000, the token expires 1000 ms before it is issued, so the status is 2
        // rather than 1.
        assertEquals(2, authenticator.authenticateAccessToken(authenticator.generateAccessToken(user()), new Authorization()));
    }
}
