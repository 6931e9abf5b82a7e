/*
 * Wraps every method carrying RestApi so that each call yields a Response and an access-log entry.
 * It reads the current servlet request and picks out the Request and BindingResult arguments. It
 * then runs the token check, the permission check, binding validation and the handler, in that
 * order, and the first failing step returns a failed Response without calling the handler. The
 * Authorization filled by the token check is shared with the permission check and handed to the
 * handler through the Request argument.
 */
package net.zenraro.fw.raptor.core.aspect;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import net.zenraro.fw.raptor.core.annotation.RestApi;
import net.zenraro.fw.raptor.core.auth.Authenticator;
import net.zenraro.fw.raptor.core.auth.Authorization;
import net.zenraro.fw.raptor.core.base.Context;
import net.zenraro.fw.raptor.core.bean.AccessInfo;
import net.zenraro.fw.raptor.core.bean.Request;
import net.zenraro.fw.raptor.core.bean.Response;
import net.zenraro.fw.raptor.core.log.AccessLogFilter;
import net.zenraro.jsl.toolkit.utility.JsonUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
public class RestAspect extends Context {
    /**
     * Set through setAuthenticator; while null, both the token and the permission checks are
     * skipped.
     */
    private Authenticator authenticator;

    /**
     * Every exit path of doAround writes the JSON form of apiInfo here, with the elapsed
     * milliseconds as its duration.
     */
    protected Logger accessLogger = LoggerFactory.getLogger(AccessLogFilter.ACCESS_LOGGER_NAME);

    @Pointcut("@annotation(net.zenraro.fw.raptor.core.annotation.RestApi)")
    public void rest() {
    }

    @Around("rest()")
    public Object doAround(ProceedingJoinPoint pjp) {
        long beginTime = System.currentTimeMillis();
        Authorization auth = new Authorization();

        // The default result for every early exit and for the crash path; it is replaced only when
        // the handler itself returns a Response.
        Response response = new Response() {
        };
        AccessInfo apiInfo = new AccessInfo();
        Request baseParam = null;
        try {

            // Outside a servlet request thread getRequestAttributes returns null, so the next call
            // throws and the catch below produces a crashed Response.
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest servletRequest = attributes.getRequest();
            apiInfo.setApi(servletRequest.getServletPath());
            apiInfo.setIp(servletRequest.getRemoteAddr());
            apiInfo.setMethod(servletRequest.getMethod());
            apiInfo.setUserAgent(servletRequest.getHeader("User-Agent"));

            Object[] args = pjp.getArgs();

            MethodSignature signature = (MethodSignature) pjp.getSignature();

            RestApi restApi = null;
            Method targetMethod = signature.getMethod();
            if (targetMethod.isAnnotationPresent(RestApi.class)) {
                restApi = signature.getMethod().getAnnotation(RestApi.class);
            }

            BindingResult bindingResult = null;
            // get class args
            for (Object arg : args) {
                // If several arguments are Requests, only the last one is kept; the same holds for
                // BindingResult.
                if (arg instanceof Request) {
                    baseParam = (Request) arg;
                    // Drops any auth_ bound from the client payload, so the handler sees an
                    // Authorization only after a successful token check, and ipAddress_ is
                    // overwritten with the connection's remote address.
                    baseParam.setAuth_(null);
                    baseParam.setIpAddress_(servletRequest.getRemoteAddr());
                } else if (arg instanceof BindingResult) {
                    bindingResult = (BindingResult) arg;
                }
            }

            apiInfo.setParameter(baseParam);

            // auth
            if (restApi != null) {
                if (restApi.auth() && authenticator != null) {
                    String token = servletRequest.getHeader("X-Authorization");
                    int authStatus = authenticator.authenticateAccessToken(token, auth);
                    // Status 0 means the token is valid; 1 maps to auth_failure and 2 to
                    // auth_timeout, and any other non-zero status fails without an error code. For
                    // example, an expired token yields 2, so the caller gets auth_timeout.
                    if (authStatus != 0) {
                        if (authStatus == 1) {
                            response.setErrorCode("auth_failure");
                        } else if (authStatus == 2) {
                            response.setErrorCode("auth_timeout");
                        }
                        response.failed();
                        long endTime = System.currentTimeMillis();
                        apiInfo.setDuration(String.valueOf((endTime - beginTime)));
                        accessLogger.info(JsonUtil.parseJson(apiInfo));

                        return response;
                    }
                    if (baseParam != null) {
                        baseParam.setAuth_(auth);
                    }
                }

                // permission
                if (!isEmpty(restApi.permission()) && authenticator != null) {
                    // Uses the Authorization filled by the token check; when auth() is false it
                    // receives the empty Authorization created at the start.
                    boolean ret = authenticator.checkPermission(restApi.permission(), auth);
                    if (!ret) {
                        response.setErrorCode("permission_forbidden");
                        response.failed();
                        long endTime = System.currentTimeMillis();
                        apiInfo.setDuration(String.valueOf((endTime - beginTime)));
                        accessLogger.info(JsonUtil.parseJson(apiInfo));
                        return response;
                    }
                }
            }

            // valid params
            if (bindingResult != null && bindingResult.hasErrors()) {
                // Global errors are added with a null field and field errors with their field
                // name; the first argument is empty in both cases.
                for (ObjectError error : bindingResult.getGlobalErrors()) {
                    response.addError("", null, error.getDefaultMessage());
                }
                for (FieldError error : bindingResult.getFieldErrors()) {
                    response.addError("", error.getField(), error.getDefaultMessage());
                }
                response.failed();
                long endTime = System.currentTimeMillis();
                apiInfo.setDuration(String.valueOf((endTime - beginTime)));
                accessLogger.info(JsonUtil.parseJson(apiInfo));
                return response;
            }

            // proceed
            Object result = pjp.proceed();
            // A handler result that is not a Response, including null, is discarded and the
            // default response is marked crashed.
            if (result instanceof Response) {
                response = (Response) result;
                long endTime = System.currentTimeMillis();
                apiInfo.setDuration(String.valueOf((endTime - beginTime)));
                accessLogger.info(JsonUtil.parseJson(apiInfo));
            } else {
                response.crash();
                long endTime = System.currentTimeMillis();
                apiInfo.setDuration(String.valueOf((endTime - beginTime)));
                accessLogger.info(JsonUtil.parseJson(apiInfo));
            }
            return response;
        } catch (Throwable e) {
            // Catches everything, including Errors and an ApplicationException from the
            // Authenticator, so failures become a crashed Response rather than propagating.
            logger.error("System error", e);
            response.crash();
            long endTime = System.currentTimeMillis();
            apiInfo.setDuration(String.valueOf((endTime - beginTime)));
            accessLogger.info(JsonUtil.parseJson(apiInfo));
            return response;
        }
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

}
