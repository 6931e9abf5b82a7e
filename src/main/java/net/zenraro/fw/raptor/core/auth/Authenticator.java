/*
 * Abstract JWT token service: subclasses supply the signing keys, lifetimes and permission rule.
 * This class issues access and refresh tokens whose subject is the JSON form of an Authorization,
 * and parses them back. authenticateToken reports its outcome as a status number, which RestAspect
 * maps to error codes, and copies the decoded Authorization into the caller's object.
 */
package net.zenraro.fw.raptor.core.auth;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureException;

import net.zenraro.fw.raptor.core.base.BaseComponent;
import net.zenraro.fw.raptor.core.exception.ApplicationException;
import net.zenraro.jsl.toolkit.jwt.JWTUtil;
import net.zenraro.jsl.toolkit.utility.JsonUtil;

public abstract class Authenticator extends BaseComponent {
    public int authenticateAccessToken(String token, Authorization auth) {
        return authenticateToken(token, provideAccessKey(), auth);
    }

    public int authenticateRefreshToken(String token, Authorization auth) {
        return authenticateToken(token, provideRefreshKey(), auth);
    }

    /**
     * Returns 0 when the token parses; 1 when it is empty, parses to null, is badly signed or is
     * malformed; and 2 when it has expired. Other exceptions are rethrown as ApplicationException.
     * On success the subject JSON is decoded and its properties are copied into auth, so the
     * caller sees the result in its own object.
     */
    protected int authenticateToken(String token, String key, Authorization auth) {
        if (isEmpty(token)) {
            return 1;
        }

        try {
            Claims claims = JWTUtil.parseJWT(token,key);

            if (claims == null) {
                return 1;
            }

            if (auth != null) {
                String json = claims.getSubject();
                Authorization tmpAuth = JsonUtil.parseBean(json, Authorization.class);

                beanCopy(auth, tmpAuth);
            }
            return 0;
        }catch (SignatureException | MalformedJwtException e){
            return 1;
        }catch (ExpiredJwtException e){
            return 2;
        }catch (Exception e) {
            throw new ApplicationException(e);
        }
    }


    public abstract boolean checkPermission(String permission, Authorization auth );

    public String generateAccessToken(Authorization auth) {
        return JWTUtil.generateJWT(generateSubject(auth), provideAccessKey(), provideAccessTTL());
    }

    public String generateRefreshToken(Authorization auth) {
        return JWTUtil.generateJWT(generateSubject(auth), provideRefreshKey(), provideRefreshTTL());
    }

    protected abstract String provideAccessKey();

    protected abstract String provideRefreshKey();

    protected abstract long provideAccessTTL();

    protected abstract long provideRefreshTTL();

    private String generateSubject(Object subject) {
        return JsonUtil.parseJson(subject);
    }
}
