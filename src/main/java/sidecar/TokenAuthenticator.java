package sidecar;

import java.security.MessageDigest;

/**
 * TokenAuthenticator - the tokens are SHA-1 hex digests of the client's headers and the secret
 * named by its client class (the default secret when its class names none):
 * authToken = SHA-1(clientClass:clientType:clientId:secret) and
 * discClientToken = SHA-1(secret:clientClass:clientType:clientId).
 */
public class TokenAuthenticator extends Authenticator
{
    public TokenAuthenticator(ServiceConnection listener)
    {
        super(listener);
    }

    /**
     * With no secret in the settings no token is valid.
     */
    protected String computeToken(String clientClass, String clientType, String clientId)
    {
        String secret = findSecret(clientClass);
        return secret == null ? null : digest(clientClass + ":" + clientType + ":" + clientId + ":" + secret);
    }

    protected String computeClientToken(String clientClass, String clientType, String clientId)
    {
        return digest(findSecret(clientClass) + ":" + clientClass + ":" + clientType + ":" + clientId);
    }

    private String findSecret(String clientClass)
    {
        String secret = resolveToken(clientClass);
        return secret != null ? secret : getDefaultToken();
    }

    private static String digest(String text)
    {
        try
        {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < hash.length; i++)
                hex.append(Integer.toHexString((hash[i] & 0xff) | 0x100).substring(1));
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new RuntimeException("SHA-1 unavailable: " + e);
        }
    }
}
