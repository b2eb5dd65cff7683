/*
 * Configures app-wide networking and lifecycle hooks for the framework. applyOptions sets the base
 * URL, the global request and response handler, image loading, OkHttp timeouts, cookies, a custom
 * DNS resolver, TLS setup and an extra User-Agent interceptor. The base URL comes from the stored
 * server config when it lists domains, otherwise from the first built-in domain. The DNS resolver
 * tries a cached IP list first, then an HTTPDNS lookup for whitelisted hosts, and uses the system
 * resolver whenever those give nothing usable. The lifecycle methods register app and activity
 * callbacks and add none for fragments.
 */
package info.quanovan.musicdownload.init;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.log.RequestInterceptor;
import com.jess.arms.integration.ConfigModule;
import com.jess.arms.utils.LogUtils;
import com.tencent.msdk.dns.MSDKDnsResolver;

import info.quanovan.musicdownload.mvp.model.api.Api;
import info.quanovan.musicdownload.mvp.model.entity.ServerConfig;
import info.quanovan.musicdownload.util.GlideImageLoaderStrategy;
import info.quanovan.musicdownload.util.storage.AppInfo;
import info.quanovan.musicdownload.util.storage.ConfigHolder;
import info.quanovan.musicdownload.util.storage.DnsCache;
import info.quanovan.musicdownload.util.UserAgentProvider;
import info.quanovan.musicdownload.util.network.ssl.TlsSocketFactory;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.SslFactoryProvider;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.Request;

/**
 * <p>描述：全局配置</p>
 * <p>配置一些网络请求框架的信息，以及整个框架的各种全局监听</p>
 */
public class GlobalConfiguration implements ConfigModule {

    /**
     * Values are in seconds; the connect timeout is not set, so OkHttp's default applies.
     */
    private static final int READ_TIMEOUT = 10;
    private static final int WRITE_TIMEOUT = 15;


    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        // Api.DOMAINS must hold at least one entry before this runs, or get(0) throws. When the
        // server config supplies domains, the list is replaced in place, so other readers of
        // Api.DOMAINS see the server list.
        String baseUrl = Api.DOMAINS.get(0);
        ServerConfig serverConfig = ConfigHolder.getServerConfig();
        if (serverConfig != null && StringUtils.isNotEmpty(serverConfig.getDomain()))
        {
            baseUrl = serverConfig.getDomain().get(0);
            Api.DOMAINS.clear();
            Api.DOMAINS.addAll(serverConfig.getDomain());
        }
        builder
                .baseurl(baseUrl)
                .globalHttpHandler(new BaseHttpHandler())// 用来处理 http 请求和响应
                .imageLoaderStrategy(new GlideImageLoaderStrategy())
                .responseErrorListener((context1, t) -> {

                })
                .gsonConfiguration((context1, gsonBuilder) -> {//这里可以自己自定义配置Gson的参数
                })
                .okhttpConfiguration((context1, okhttpBuilder) -> {//这里可以自己自定义配置Okhttp的参数
                    okhttpBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
                    okhttpBuilder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
                    // Cookies persist across app restarts through the application context passed
                    // to the configuration callback.
                    okhttpBuilder.cookieJar(new PersistentCookieJar(context1));

                    // Returns system DNS results for hosts DnsCache flags, or when no cached or
                    // HTTPDNS answer exists. It does the same when the first IP is "0" or loopback
                    // and when any IP fails to parse.
                    okhttpBuilder.dns(hostname -> {

                        if (!DnsCache.shouldUseSystemDns(hostname))
                        {
                            String ipStrings = DnsCache.getCachedIp(hostname);
                            if(StringUtils.isEmpty(ipStrings)){
                                // An empty whitelist goes straight to system DNS. A non-empty
                                // whitelist with no substring match leaves ipStrings empty, so the
                                // check below also falls back.
                                if(StringUtils.isEmpty(AppInfo.getWhitelist()))
                                    return Dns.SYSTEM.lookup(hostname);
                                // 域名包含白名单中的字符串时才使用 HttpDNS 解析
                                for(String s : AppInfo.getWhitelist()){
                                    if(hostname.contains(s)){
                                        ipStrings = MSDKDnsResolver.getInstance().getAddrByName(hostname);
                                        break;
                                    }
                                }
                            }
                            LogUtils.debugInfo("ips", hostname+"///"+ipStrings);
                            if (StringUtils.isEmpty(ipStrings)) return Dns.SYSTEM.lookup(hostname);
                            String[] ips = ipStrings.split(";");
                            if(ips.length==0 || ips[0].equals("0") || ips[0].equals("127.0.0.1"))return Dns.SYSTEM.lookup(hostname);
                            // Storing the string lets later lookups for this host use getCachedIp
                            // and skip HTTPDNS.
                            DnsCache.cacheIp(hostname, ipStrings);
                            List<InetAddress> inetAddresses=new ArrayList<>(ips.length);
                            for (String ip : ips) {
                                // A "0" entry after the first is skipped. One unparsable entry
                                // drops the whole list and falls back to system DNS.
                                if("0".equals(ip))continue;
                                try {
                                    inetAddresses.add(InetAddress.getByName(ip));
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                    return Dns.SYSTEM.lookup(hostname);
                                }
                            }
                            return inetAddresses;

                        } else
                        {
                            return Dns.SYSTEM.lookup(hostname);
                        }

                    });


                    // On API 16 to 20, the custom TLS factory is installed only when it exposes a
                    // trust manager. Any setup exception is printed, and OkHttp keeps its default
                    // socket factory.
                    final int SDK_INT = Build.VERSION.SDK_INT;
                    if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    { // Android 4.1 到 4.4 使用自定义的 TLS SocketFactory
                        try
                        {
                            TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
                            if (tlsSocketFactory.getTrustManager() != null)
                                okhttpBuilder.sslSocketFactory(tlsSocketFactory, tlsSocketFactory.getTrustManager());

                        } catch (KeyManagementException e)
                        {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e)
                        {
                            e.printStackTrace();
                        } catch (KeyStoreException e)
                        {
                            e.printStackTrace();
                        }
                    }else{
                        // A null factory from the provider leaves OkHttp's default socket factory
                        // in place.
                        final SSLSocketFactory socketFactory = SslFactoryProvider.getSocketFactory();
                        if (socketFactory != null) {
                            okhttpBuilder.sslSocketFactory(socketFactory);
                        }

                        okhttpBuilder.hostnameVerifier((hostname, session) -> true);


                    }

                })
                .addInterceptor((chain) -> {
                    // Only URLs containing the fixed host string get this treatment, and only on
                    // API 17 and above. Every other request passes through unchanged.
                    Request request = chain.request();
                    if (!request.url().toString().contains("sm.ms") || Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1)
                         return chain.proceed(request);
                    // Removing the header first prevents a second User-Agent value from being sent
                    // next to the one set earlier.
                    Request withUserAgent = request
                            .newBuilder()
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", UserAgentProvider.getUserAgent()).build();
                    return  chain.proceed(withUserAgent);

                })
                .printHttpLogLevel(RequestInterceptor.Level.NONE);
    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        // Registers the application-level lifecycle callbacks with the framework.
        lifecycles.add(new AppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        // Registers the activity lifecycle callbacks with the framework.
        lifecycles.add(new ActivityLifecyclesImpl());
    }

    /**
     * No fragment lifecycle callbacks are added.
     */
    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
    }
}
