/*
 * Checks a static IPv4 setup and also supplies a regex that accepts half-typed addresses. validate
 * tests the IP, then the mask, then the gateway. Each must have four dot-separated parts and match
 * the regex. The IP must then lie in its own subnet's host range, and the gateway must share that
 * subnet. The first check that fails decides the result.
 */
package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

import java.util.regex.Pattern;

public class IpValidator {
    private static final String PATTERN = "^((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])\\.){0,3}((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])){0,1}$";
    public static final Pattern PATTERN_IP = Pattern.compile(PATTERN);
    public enum ValidationResult {
            VALID_NETWORK,
            INVALID_IP_ADDRESS,
            INVALID_MASK_ADDRESS,
            INVALID_GATEWAY_ADDRESS,
            FAILURE_MATCH
        }
    public static ValidationResult validate(String ipAddress, String mask, String gateway) {

        String[] ipOctets = ipAddress.split("\\.");
        String[] maskOctets = mask.split("\\.");
        String[] gatewayOctets = gateway.split("\\.");

        ValidationResult result;
        if (ipOctets.length == 4 && PATTERN_IP.matcher(ipAddress).matches()) {
                if (maskOctets.length == 4 && PATTERN_IP.matcher(mask).matches()) {
                    if (gatewayOctets.length == 4 && PATTERN_IP.matcher(gateway).matches()) {
                        if (new org.apache.commons.net.util.SubnetUtils(ipAddress, mask).getInfo().isInRange(ipAddress)) {
                            if (sameSubnet(ipAddress, gateway, mask)) {
                                result = ValidationResult.VALID_NETWORK;
                            }
                            else {
                                result = ValidationResult.FAILURE_MATCH;
                            }
                        }
                        else {
                            result = ValidationResult.FAILURE_MATCH;
                        }
                    }
                    else {
                        result = ValidationResult.INVALID_GATEWAY_ADDRESS;
                    }
                }
                else {
                    result = ValidationResult.INVALID_MASK_ADDRESS;
                }
        }
        else {
            result = ValidationResult.INVALID_IP_ADDRESS;
        }

        return result;
    }

    private static boolean sameSubnet(String ipAddress, String gatewayAddress, String mask) {
        String[] ipOctets = ipAddress.split("\\.");
        String[] gatewayOctets = gatewayAddress.split("\\.");
        String[] maskOctets = mask.split("\\.");
        if (ipOctets.length == 4 && gatewayOctets.length == 4) {
            for (int i = 0; i < ipOctets.length; i++) {
                int maskOctet = Integer.parseInt(maskOctets[i]);
                if ((Integer.parseInt(ipOctets[i]) & maskOctet) != (Integer.parseInt(gatewayOctets[i]) & maskOctet)) {
                    return false;
                }
            }
        }
        else {
            return  false;
        }
        return true;
    }
}
