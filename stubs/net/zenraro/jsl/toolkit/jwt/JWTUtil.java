// Stand-in for the net.zenraro.jsl.toolkit library, which is not served: only the members this project calls, handed to jjwt.
package net.zenraro.jsl.toolkit.jwt;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

public class JWTUtil {
    public static String generateJWT(String subject, String key, long ttlMillis) {
        long now = System.currentTimeMillis();
        return Jwts.builder().setSubject(subject).setIssuedAt(new Date(now)).setExpiration(new Date(now + ttlMillis))
                .signWith(SignatureAlgorithm.HS256, key.getBytes(StandardCharsets.UTF_8)).compact();
    }

    public static Claims parseJWT(String token, String key) {
        return Jwts.parser().setSigningKey(key.getBytes(StandardCharsets.UTF_8)).parseClaimsJws(token).getBody();
    }
}
