/*
 * An OkHttp interceptor that adds authorization headers to each outgoing request before passing it
 * down the chain.
 */
package com.zallavik.internal.services;

import com.zallavik.api.AuthorizationService;

import java.io.IOException;

import lombok.RequiredArgsConstructor;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every request to the licence server with the headers of the AuthorizationService.
 */
@RequiredArgsConstructor
public class AuthInterceptor implements Interceptor {

    private final AuthorizationService authorizationService;

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request.Builder request = chain.request().newBuilder();
        // generateHeaders runs again for every request, and header() replaces any header of the
        // same name already present.
        authorizationService.generateHeaders().forEach(request::header);
        return chain.proceed(request.build());
    }
}
