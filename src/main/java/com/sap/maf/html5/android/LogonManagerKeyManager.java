/*
 * Supplies a client certificate and its private key for TLS client authentication, taken from the
 * Logon Manager's certificate map for one application ID. The constructor fetches and checks the
 * certificate once, throwing LogonManagerKeyManagerException with a reason when it is missing or
 * outside its validity period. After that, every client-side method answers from the two stored
 * fields, and the server-side methods return null, so this manager serves only the client side of
 * a handshake.
 */
package com.sap.maf.html5.android;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.X509KeyManager;

/**
 *
 * Implementation of X509KeyManager which supports providing the certificate of the specified client from the Logon Manager.
 * In addition, the private key of the client certificate will also be provided.
 * The same certificate is returned regardless of the requested alias.
 *
 */
class LogonManagerKeyManager implements X509KeyManager {
    private X509Certificate _certificate = null;
    private PrivateKey _privateKey = null;

    /**
     * Constructor of LogonManagerKeyManager
     *
     * @param appID Application Identifier
     * @throws LogonManagerKeyManagerException
     */
    public LogonManagerKeyManager(String appID)
        throws LogonManagerKeyManagerException {

        Map<String, Object> certInfo = null;
        try {
            MAFLogonCoreCDVPlugin.clientLogger.logDebug("LogonManagerKeyManager initialized with appID: " + appID);
            // The map is read under the keys "x509" for the certificate and "pkey" for the private
            // key.
            certInfo = LogonCore.getClientCertInfoMap(appID);
            MAFLogonCoreCDVPlugin.clientLogger.logDebug("LogonManagerKeyManager certInfo keys: " + (certInfo == null ? null : certInfo.keySet()));
        } catch (LogonCoreException e) {
            MAFLogonCoreCDVPlugin.clientLogger.logDebug("LogonCoreException while getting client certificate: " + e.getLocalizedMessage());
            throw new LogonManagerKeyManagerException(LogonManagerKeyManagerException.Reason.LOGONEXCEPTION, e);
        }

        if (certInfo == null) {
            MAFLogonCoreCDVPlugin.clientLogger.logError("Certificate info of certificate retrieved from Logon Manager is null");
            throw new LogonManagerKeyManagerException(LogonManagerKeyManagerException.Reason.NOCERTIFICATE);
        }

        _certificate = (X509Certificate)certInfo.get("x509");
        if (_certificate == null) {
            MAFLogonCoreCDVPlugin.clientLogger.logDebug("Certificate retrieved from Logon Manager is null");
            throw new LogonManagerKeyManagerException(LogonManagerKeyManagerException.Reason.NOCERTIFICATE);
        }

        try {
            // Validity is checked against the current time only here; a certificate that expires
            // after construction is still handed out.
            _certificate.checkValidity();
        } catch (CertificateExpiredException e) {
            MAFLogonCoreCDVPlugin.clientLogger.logDebug("Certificate retrieved from Logon Core is not valid: " + e.getLocalizedMessage());
            throw new LogonManagerKeyManagerException(LogonManagerKeyManagerException.Reason.CERTNOTVALID, e);
        } catch (CertificateNotYetValidException e) {
            MAFLogonCoreCDVPlugin.clientLogger.logDebug("Certificate retrieved from Logon Core is not valid: " + e.getLocalizedMessage());
            throw new LogonManagerKeyManagerException(LogonManagerKeyManagerException.Reason.CERTNOTVALID, e);
        }

        // getPrivateKey returns this value exactly as read from the map.
        _privateKey = (PrivateKey)certInfo.get("pkey");
    }

    @Override
    public String chooseClientAlias(String[] strings, Principal[] princs,
                                    Socket socket) {
        // The subject DN name serves as the alias; the offered key types and issuers are not
        // consulted, so this certificate is always proposed.
        return _certificate.getSubjectDN().getName();
    }

    @Override
    public String chooseServerAlias(String string, Principal[] princs,
                                    Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String string) {
        // The chain holds only this one certificate, with no intermediates, whatever alias is
        // asked for.
        return new X509Certificate[] {_certificate};
    }

    @Override
    public String[] getClientAliases(String string, Principal[] princs) {
        return new String[] { _certificate.getSubjectDN().getName() };
    }

    @Override
    public PrivateKey getPrivateKey(String string) {
        return _privateKey;
    }

    @Override
    public String[] getServerAliases(String string, Principal[] princs) {
        return null;
    }
}
