package dortanex.tech.analytics.domain.usecases;

import java.util.Collections;

import y4.f_2;
import y4.l_2;
import y4.x_2;
import y4.z_2;

public final class HttpSender {

    /**
     * Built once per sender and reused by every send call.
     */
    private final x_2 client = new x_2.a_2()
            .g(Collections.singletonList(l_2.j))
            .c();

    public void send(z_2 request, f_2 callback) {
        // Creates a call for the request and runs it asynchronously
        client.a(request).b(callback);
    }
}
