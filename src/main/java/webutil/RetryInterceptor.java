package webutil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP interceptor that makes up to 3 attempts until a response is successful.
 */
public final class RetryInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Response response = null;
        IOException exception = null;
        // Makes three attempts at most; a response that was not successful is closed before the
        // next try, and the third is handed on open.
        for (int i = 1; i <= 3; i++) {
            try {
                response = chain.proceed(request);
                if (response.isSuccessful() || i == 3) {
                    return response;
                }
                response.close();
            } catch (IOException e) {
                exception = e;
            }
        }
        // Reached only when the third attempt threw.
        throw exception;
    }
}
