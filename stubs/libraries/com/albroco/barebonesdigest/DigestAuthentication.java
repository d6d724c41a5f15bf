// Stand-in for barebones-digest (not served by any reachable registry): answers an HTTP Digest
// challenge with MD5 (RFC 2617 with qop=auth, or the RFC 2069 form when no qop is offered).
package com.albroco.barebonesdigest;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DigestAuthentication {

    private static final SecureRandom RANDOM = new SecureRandom();

    // Parameters of the first Digest challenge that uses MD5 and offers qop=auth or no qop; null if none
    private final Map<String, String> challenge;
    private String username;
    private String password;

    private DigestAuthentication(Map<String, String> challenge) {
        this.challenge = challenge;
    }

    /**
     * Reads the WWW-Authenticate headers of a 401 response.
     */
    public static DigestAuthentication fromResponse(HttpURLConnection connection) {
        Map<String, String> found = null;
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("WWW-Authenticate")) {
                continue;
            }
            for (String value : header.getValue()) {
                found = findDigestChallenge(value);
                if (found != null) {
                    return new DigestAuthentication(found);
                }
            }
        }
        return new DigestAuthentication(null);
    }

    public DigestAuthentication username(String username) {
        this.username = username;
        return this;
    }

    public DigestAuthentication password(String password) {
        this.password = password;
        return this;
    }

    public boolean canRespond() {
        return challenge != null && username != null && password != null;
    }

    public String getAuthorizationForRequest(String requestMethod, String digestUri) {
        if (!canRespond()) {
            throw new IllegalStateException("No Digest challenge or no credentials");
        }
        String realm = valueOr(challenge.get("realm"), "");
        String nonce = valueOr(challenge.get("nonce"), "");
        String ha1 = md5Hex(username + ":" + realm + ":" + password);
        String ha2 = md5Hex(requestMethod + ":" + digestUri);

        StringBuilder header = new StringBuilder("Digest ");
        header.append("username=").append(quote(username));
        header.append(", realm=").append(quote(realm));
        header.append(", nonce=").append(quote(nonce));
        header.append(", uri=").append(quote(digestUri));
        if (challenge.containsKey("qop")) {
            // The nonce count is fixed at 00000001 on every call in this stub, whereas the library
            // counts up for each response to the same nonce.
            String nc = "00000001";
            String cnonce = newClientNonce();
            String response = md5Hex(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2);
            header.append(", response=").append(quote(response));
            header.append(", qop=auth, nc=").append(nc);
            header.append(", cnonce=").append(quote(cnonce));
        } else {
            header.append(", response=").append(quote(md5Hex(ha1 + ":" + nonce + ":" + ha2)));
        }
        if (challenge.containsKey("opaque")) {
            header.append(", opaque=").append(quote(challenge.get("opaque")));
        }
        if (challenge.containsKey("algorithm")) {
            header.append(", algorithm=").append(challenge.get("algorithm"));
        }
        return header.toString();
    }

    /**
     * Scans one header value, which may hold several challenges, for a Digest one this class can
     * answer.
     */
    private static Map<String, String> findDigestChallenge(String value) {
        int pos = 0;
        int length = value.length();
        while (pos < length) {
            pos = skip(value, pos, " \t,=");
            int schemeEnd = tokenEnd(value, pos);
            if (schemeEnd == pos) {
                return null;
            }
            String scheme = value.substring(pos, schemeEnd);
            pos = schemeEnd;
            Map<String, String> params = new HashMap<>();
            // auth-params follow as name=value or name="quoted", separated by commas, until the
            // next scheme name (a token not followed by '=')
            while (true) {
                int start = skip(value, pos, " \t,");
                int nameEnd = tokenEnd(value, start);
                int eq = skip(value, nameEnd, " \t");
                if (nameEnd == start || eq >= length || value.charAt(eq) != '=') {
                    pos = start;
                    break;
                }
                String name = value.substring(start, nameEnd).toLowerCase();
                int valueStart = skip(value, eq + 1, " \t");
                StringBuilder paramValue = new StringBuilder();
                if (valueStart < length && value.charAt(valueStart) == '"') {
                    int i = valueStart + 1;
                    while (i < length && value.charAt(i) != '"') {
                        if (value.charAt(i) == '\\' && i + 1 < length) {
                            i++;
                        }
                        paramValue.append(value.charAt(i));
                        i++;
                    }
                    pos = Math.min(i + 1, length);
                } else {
                    int end = tokenEnd(value, valueStart);
                    paramValue.append(value, valueStart, end);
                    pos = end;
                }
                params.put(name, paramValue.toString());
            }
            if (scheme.equalsIgnoreCase("Digest") && isSupported(params)) {
                return params;
            }
        }
        return null;
    }

    private static boolean isSupported(Map<String, String> params) {
        String algorithm = params.get("algorithm");
        // This stub takes only MD5 challenges and only qop=auth, whereas the library also answers
        // SHA-256 and auth-int.
        if (algorithm != null && !algorithm.equalsIgnoreCase("MD5")) {
            return false;
        }
        String qop = params.get("qop");
        if (qop == null) {
            return true;
        }
        for (String option : qop.split(",")) {
            if (option.trim().equalsIgnoreCase("auth")) {
                return true;
            }
        }
        return false;
    }

    private static int skip(String s, int pos, String chars) {
        while (pos < s.length() && chars.indexOf(s.charAt(pos)) >= 0) {
            pos++;
        }
        return pos;
    }

    private static int tokenEnd(String s, int pos) {
        while (pos < s.length() && " \t,=\"".indexOf(s.charAt(pos)) < 0) {
            pos++;
        }
        return pos;
    }

    private static String valueOr(String value, String fallback) {
        return value != null ? value : fallback;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String newClientNonce() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return toHex(bytes);
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
