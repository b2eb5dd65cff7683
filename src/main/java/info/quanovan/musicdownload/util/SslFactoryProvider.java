/*
 * Builds an SSLSocketFactory from a fresh TLS context whose only trust manager has empty check
 * methods, so no certificate chain is refused during the handshake. Each call creates a new
 * context, and any failure returns null instead of a factory.
 */
package info.quanovan.musicdownload.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书的 SSLSocketFactory (各视频站证书不全)。
 */
public class SslFactoryProvider {

    public static SSLSocketFactory getSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // Accepted issuers are reported as an empty array rather than null.
                    return new X509Certificate[0];
                }
            }}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
