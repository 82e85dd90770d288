package app.tls;

import android.os.Build;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Gerenciador de configuração SSL/TLS para SSLSocket.
 * Permite filtragem de cifras e ajuste de protocolos.
  */
public abstract class TlsSocketConfigurator {
    // Lista de suites CBC
    public static final String[] CBC_CIPHER_SUITES = new String[]{
            "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA"
    };

    // Lista de suites GCM permitidas
    public static final String[] GCM_CIPHER_SUITES = new String[]{
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
    };

    /**
     * Entries are name fragments tested with contains(), so one entry can match many suites.
     */
    public static final String[] WEAK_CIPHER_SUITES = {
            "TLS_RSA", "TEA", "SHA0", "MD2", "MD4", "RIPEMD", "NULL", "RC4",
            "DES", "DESX", "DES40", "RC2", "MD5", "ANON", "TLS_EMPTY_RENEGOTIATION_INFO_SCSV"
    };

    // Cifras fracas, sem o padrão TLS_RSA
    public static final String[] WEAK_CIPHER_SUITES_EXTENDED = {
            "TEA", "SHA0", "MD2", "MD4", "RIPEMD", "NULL", "RC4",
            "DES", "DESX", "DES40", "RC2", "MD5", "ANON", "TLS_EMPTY_RENEGOTIATION_INFO_SCSV"
    };

    // Cifras fracas, incluindo o padrão CBC
    public static final String[] CBC_FILTER_SUITES = {
            "CBC",
            "TEA", "SHA0", "MD2", "MD4", "RIPEMD", "NULL", "RC4",
            "DES", "DESX", "DES40", "RC2", "MD5", "ANON",
            "TLS_EMPTY_RENEGOTIATION_INFO_SCSV"
    };

    /**
     * Mantém apenas as cifras GCM permitidas.
     *
     * @param socket SSLSocket a ser configurado
     * @return true se alguma cifra GCM foi mantida
     */
    public static boolean keepStrongCipherSuites(SSLSocket socket) {
        if (socket == null) return false;
        // A null socket yields false without touching anything.
        String[] enabled = socket.getEnabledCipherSuites();
        List<String> filtered = new ArrayList<>();
        List<String> gcm = Arrays.asList(GCM_CIPHER_SUITES);
        List<String> cbc = Arrays.asList(CBC_CIPHER_SUITES);
        for (String suite : enabled) {
            // Uses exact membership after uppercasing, while the original spelling is what gets
            // added. Enabled order is preserved.
            if (gcm.contains(suite.toUpperCase(Locale.ENGLISH))) {
                filtered.add(suite);
            }
        }
        // When no GCM suite is enabled, the socket is left as it was. The false result lets the
        // caller fall back to blacklist filtering.
        if (!filtered.isEmpty()) {
            socket.setEnabledCipherSuites(filtered.toArray(new String[0]));
            return true;
        }
        return false;
    }

    /**
     * Remove as cifras fracas; com cbcFilter remove também as CBC.
     *
     * @param socket SSLSocket a ser configurado
     * @param cbcFilter se as cifras CBC também devem ser removidas
     * @return true se alguma cifra foi mantida
     */
    public static boolean filterCipherSuites(SSLSocket socket, boolean cbcFilter) {
        if (socket == null) return false;
        String[] enabled = socket.getEnabledCipherSuites();
        List<String> filtered = new ArrayList<>();
        // CBC_FILTER_SUITES is the weak list without "TLS_RSA" and with "CBC" added. With
        // cbcFilter, static-RSA GCM suites therefore survive while every CBC suite is dropped.
        String[] weak = null;
        if (cbcFilter) {
            weak = CBC_FILTER_SUITES;
        } else {
            weak = WEAK_CIPHER_SUITES;
        }
        for (String suite : enabled) {
            boolean isWeak = false;
            String upper = suite.toUpperCase(Locale.ENGLISH);
            for (String w : weak) {
                // Matching is by case-insensitive substring, not by full name. For example,
                // "TLS_RSA" removes TLS_RSA_WITH_AES_128_GCM_SHA256 but keeps
                // TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, because "TLS_ECDHE_RSA" does not contain
                // "TLS_RSA".
                if (upper.contains(w.toUpperCase(Locale.ENGLISH))) {
                    isWeak = true;
                    break;
                }
            }
            if (!isWeak) {
                filtered.add(suite);
            }
        }
        // An empty result never reaches setEnabledCipherSuites, so the socket keeps its current
        // suites and false is returned.
        if (!filtered.isEmpty()) {
            socket.setEnabledCipherSuites(filtered.toArray(new String[0]));
            return true;
        }
        return false;
    }

    // Remove as cifras fracas sem remover as CBC
    public static boolean filterWeakCipherSuites(SSLSocket socket) {
        return filterCipherSuites(socket, false);
    }


    /**
     * Mantém apenas as cifras fortes (GCM) ou, se nenhuma existir, filtra as fracas.
     *
     * @param socket SSLSocket a ser configurado
     */
    public static void enableSecureCipherSuites(SSLSocket socket) {
        if (socket == null) return;

        // The GCM whitelist is tried first. Weak-suite removal runs only when the whitelist would
        // leave nothing.
        if (!keepStrongCipherSuites(socket)) {
            filterWeakCipherSuites(socket);
        }
    }
    
    /**
     * Remove as cifras fracas e as CBC do socket.
     * @param socket SSLSocket a ser configurado
     */
    public static void removeCbcCipherSuites(SSLSocket socket) {
        if (socket == null) return;
        filterCipherSuites(socket, true);
    }

    /**
     * Obtém o contexto SSL/TLS mais adequado para o SO.
     *
     * @return SSLContext configurado
     * @throws NoSuchAlgorithmException se o protocolo não for suportado
     */
    public static SSLContext getTlsContext() throws NoSuchAlgorithmException {
        // TLSv1.3 is requested only from API 29 (Q); earlier releases get a TLSv1.2 context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return SSLContext.getInstance("TLSv1.3");
        } else {
            return SSLContext.getInstance("TLSv1.2");
        }
    }

    /**
     * Habilita os protocolos suportados pelo SO.
     *
     * @param socket SSLSocket a ser configurado
     */
    public static void enableTlsProtocols(SSLSocket socket) {
        if (socket == null) return;

        // The two checks cover complementary ranges, so exactly one protocol list is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29+: TLS 1.3, 1.2
            socket.setEnabledProtocols(new String[]{"TLSv1.3", "TLSv1.2"});
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Abaixo da API 29: TLS 1.2
            socket.setEnabledProtocols(new String[]{"TLSv1.2"});
        }
    }

    /**
     * Aplica as configurações seguras completas (protocolos + cifras).
     * @param socket SSLSocket a ser configurado
     */
    public static void applySecureDefaults(SSLSocket socket) {
        if (socket == null) return;
        enableTlsProtocols(socket);
        enableSecureCipherSuites(socket);
    }

    /**
     * Para apps confiáveis: protocolos seguros e remove CBC.
     * @param socket SSLSocket a ser configurado
     */
    public static void applyCbcDefaults(SSLSocket socket) {
        if (socket == null) return;
        enableTlsProtocols(socket);
        // Unlike applySecureDefaults, there is no GCM whitelist here, only the CBC and
        // weak-fragment filter.
        removeCbcCipherSuites(socket);
    }

}
