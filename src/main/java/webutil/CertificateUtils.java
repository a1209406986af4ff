/*
 * Builds certificate objects for TLS checks. One method loads a single X.509 certificate from a
 * raw app resource into a new, empty KeyStore of the platform's default type, under the alias ca.
 * The other turns an Android SslCertificate back into an X509Certificate by reading the encoded
 * bytes that SslCertificate.saveState stores in its Bundle.
 */
package webutil;

import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import dortanex.tech.dsp.R;

public abstract class CertificateUtils {

    public static KeyStore loadIntermediateKeyStore(Context context)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // creating a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password creates an empty store; without this call,
        // setCertificateEntry would throw KeyStoreException.
        keyStore.load(null, null);

        // creating a CertificateFactory for X.509 certificates
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        Certificate ca;
        InputStream caInput = context.getResources().openRawResource(R.raw.alphassl_intermediate_cert);
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            // Closed in finally so the resource stream is released even when parsing throws.
            caInput.close();
        }
        keyStore.setCertificateEntry("ca", ca);

        return keyStore;
    }

    public static X509Certificate toX509Certificate(SslCertificate sslCertificate) throws CertificateException {
        Bundle bundle = SslCertificate.saveState(sslCertificate);
        byte[] bytes = bundle.getByteArray("x509-certificate");

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        // The cast holds because an X.509 factory produces X509Certificate instances; unparsable
        // bytes throw CertificateException.
        return (X509Certificate) cf.generateCertificate(input);
    }
}
