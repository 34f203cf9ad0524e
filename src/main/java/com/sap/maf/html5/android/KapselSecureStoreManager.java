package com.sap.maf.html5.android;

import android.content.Context;

import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.nio.charset.Charset;

public class KapselSecureStoreManager {
    private static final String KAPSEL_LOGON_MANAGER_VAULT_SALT = "KAPSEL_LOGON_MANAGER_VAULT_SALT"; 
    
    /**
     * Used as the timeout of a new temp vault. Because 0 is stored, that vault locks as soon as
     * the app goes to the background.
     */
    static int DEFAULT_TIMEOUT = 0;
    
    private static final String LOG_TAG = "KAPSEL_SECURE_STORE_MANAGER";
    private PrivateDataVault dataVault;
    private String vaultId;
    
    private int changePasscodeRetryCount;
    private int vaultTimeout = -1;
    private boolean changePasscodeInitialized = false;
    private boolean hideVaultFromAppState = false; 
    
    
    private KapselSecureStoreManager(){}
    
    private static KapselSecureStoreManager _instance;

    /**
     * A lazily created single instance. It holds the current vault and its id for the whole
     * process.
     */
    public synchronized static KapselSecureStoreManager getInstance() {
          if(_instance == null) {
              _instance = new KapselSecureStoreManager();
          }
          return _instance;
    }
    
    /**
     * Creates the data store secured by pwd.
     * 
     * @param pwd Password to secure data store.
     * @param appId Id of the data store.
     * @throws DataVaultException
     */
    public void createStore(String pwd, String appId) throws DataVaultException{
    	//if we have temp vault just move the data and create new secured one
    	if (vaultId != null && vaultId.equals(appId + "temp")) {
    		if (dataVault == null) {
				dataVault = PrivateDataVault.getVault(appId + "temp");
			}
    		PrivateDataVault tempDataVault = dataVault;
    		
    		//create the target vault
    		dataVault = PrivateDataVault.createVault(appId, null);
    		
    		//copy data from temp vault to secured one
    		tempDataVault.unlock(null);
    		DataVault.DVDataName[] dataKeys = tempDataVault.getDataNames();
    		for (int i = 0; i < dataKeys.length; i++) {
    			String dataKey = dataKeys[i].getName();
    			if (dataKeys[i].getType() == DataVault.TYPE_BINARY)
    			{
    				dataVault.setValue(dataKey, tempDataVault.getValue(dataKey));
    			}
    			else
    				dataVault.setString(dataKey, tempDataVault.getString(dataKey));
			}
    		
    		// The temp vault is deleted only after every entry has been copied, so an exception
    		// during the copy leaves it in place.
    		PrivateDataVault.deleteVault(appId+"temp");
    		vaultId = appId; 
    	}
    	
		// After a temp migration vaultId equals appId and the moved vault still has the default
		// password. This branch switches it to pwd, makes it visible again and unlocks it with the
		// salted password. If pwd is null, changeApplicationPassword changes nothing and the vault
		// keeps the default password.
		if (hideVaultFromAppState && vaultId.equals(appId)) {
			changeApplicationPassword(null, pwd);
			hideVaultFromAppState = false;
			unlockStore(pwd);
		} else if (appId == null) {
            String msg = "Create store was called with null id!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.INVALID_ARGUMENT);
        } else {
            vaultId = appId;
            if (pwd != null)
            {
                dataVault = PrivateDataVault.createVault(vaultId, pwd, KAPSEL_LOGON_MANAGER_VAULT_SALT);
                dataVault.unlock(pwd, KAPSEL_LOGON_MANAGER_VAULT_SALT);
            }                
            else
            {
                dataVault = PrivateDataVault.createVault(vaultId, null, null);
                dataVault.unlock(null, null);
            }                
        }
    }
    
    /**
     * Removes the data store
     * 
     * @throws DataVaultException
     */
    public void removeStore() throws DataVaultException{
    	if(vaultId != null) {
        if (PrivateDataVault.vaultExists(vaultId)) {
            PrivateDataVault.deleteVault(vaultId);
            MAFLogonCoreCDVPlugin.clientLogger.logInfo("removeStore: Vault is removed!");
            dataVault = null;
            vaultId = null;
            hideVaultFromAppState = false;
        } else {
            MAFLogonCoreCDVPlugin.clientLogger.logWarning("removeStore: No vault, so nothing is removed!");
        } 
    	} else {
    	    MAFLogonCoreCDVPlugin.clientLogger.logWarning("removeStore: null vault id!");
    	}
    }
    
    /**
     * Opens the data store
     * 
     * @param pwd Password to unlock data store.
     * @throws DataVaultException
     */
    public void unlockStore(String pwd) throws DataVaultException{
      
        if (dataVault == null){
            String msg = "Vault doesn't exist!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.NO_SUCH_VAULT);
        }
        
        try {
        if (getPwdOn())
        {
            dataVault.unlock(pwd, KAPSEL_LOGON_MANAGER_VAULT_SALT);
        }
        else
        {
            dataVault.unlock(null, null);
        }
        } catch(DataVaultException dve) {
        	// On a passcode policy failure the manager forgets the vault. Later data calls then
        	// fail with NO_SUCH_VAULT until init or createStore runs again. Other unlock errors
        	// keep the state. Both are rethrown.
        	if(String.valueOf(dve.getErrorCode()).equals(MAFLogonCoreCDVPlugin.UNLOCK_PASSCODE_POLICY_ERROR ) ) {
        		dataVault = null;
        		vaultId = null;
        	}
        	throw dve;
        }
        
        // This runs only after a successful unlock and sets lock timeout 0 while the app is in the
        // foreground.
        setAppInForeground();
    }
    
    /**
     * Locks the data store
     * 
     * @throws DataVaultException
     */
    public void lockStore() throws DataVaultException{
        // Locking is a no-op when there is no vault or it is already locked.
        if (dataVault != null)
        {
            if (!dataVault.isLocked())
            {
                dataVault.lock();
            }
        }
    }
    
    /*
     * Check if there is a data store.
     * 
     * @return true if secure store is available otherwise false.
     */
    public boolean isStoreAvailable(){
        boolean result = false;
        
        try {
            // A temp vault hidden from app state reports as unavailable. Any vault error also
            // gives false instead of propagating.
            if (!hideVaultFromAppState && PrivateDataVault.vaultExists(vaultId)) {
                result = true;
            }
        } catch (DataVaultException dve) {
            
        }
        
        return result;
    }
    
    /*
     * Check if the data store is opened
     * 
     * @return true if secure store is open otherwise false.
     */
    public boolean isStoreOpen() throws DataVaultException{
        boolean result = false;
        
        if (dataVault != null)
        result = !dataVault.isLocked();
        
        return result;
    }
    
    /*
     *Add data to the secure data store.
     *
     *@param key The key is unique per application.
     *@param data The data that goes in the secure data store.
     *@throws DataVaultException if the key is null, if a data add operation cannot complete, or if the data vault is not availble.
     */
    public void addDataToStore(String key, String data) throws DataVaultException{
    
        if (dataVault == null)
        {
            String msg = "No vault is present!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.NO_SUCH_VAULT); 
        }
        
        if (dataVault.isLocked())
        {
            String msg = "Vault is locked!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.VAULT_LOCKED);
        }
        
        // A null data value is rejected with the same "invalid key" message and code, INVALID_ARGUMENT.
        if (key == null || data == null)
        {
            String msg = "Invalid key (null)!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.INVALID_ARGUMENT);
        }

        // Strings are stored as bytes in the platform default charset. getDataFromStore decodes
        // with the same charset, so values round-trip only while it is unchanged.
        dataVault.setValue(key, data.getBytes(Charset.defaultCharset()));
    }
    
    /*
     *Get data from the secure data store.
     *
     *@param key The key is unique per application.
     *@return the data associated with the key
     *@throws DataVaultException if the key is null, if a data retrieval operation cannot complete, or if the data vault is not available
     */
    public String getDataFromStore(String key) throws DataVaultException{

        String retVal = null;
        if (dataVault == null)
        {
            String msg = "No vault is present!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.NO_SUCH_VAULT); 
        }
        
        if (dataVault.isLocked())
        {
            String msg = "Vault is locked!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.VAULT_LOCKED);
        }

        // A key with no entry returns null rather than throwing.
        byte[] byteValue = dataVault.getValue(key);        
        if(byteValue != null) {
            retVal = new String(byteValue, Charset.defaultCharset());
        }
        
        return retVal;
    }
    
    /*
     *Add byte[] data to the secure data store.
     *
     *@param key The key is unique per application.
     *@param data The data that goes in the secure data store.
     *@throws DataVaultException if the key is null, if a data add operation cannot complete, or if the data vault is not availble.
     */
    public void addDataToStore(String key, byte[] data) throws DataVaultException{
    
        if (dataVault == null)
        {
            String msg = "No vault is present!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.NO_SUCH_VAULT); 
        }
        
        if (dataVault.isLocked())
        {
            String msg = "Vault is locked!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.VAULT_LOCKED);
        }
        
        if (key == null)
        {
            String msg = "Invalid key (null)!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.INVALID_ARGUMENT);
        }

        // Unlike the String overload, a null data array is not checked here and is passed straight
        // to the vault.
        dataVault.setValue(key, data);
    }
    
    /*
     *Get byte[] data from the secure data store.
     *
     *@param key The key is unique per application.
     *@return the data associated with the key
     *@throws DataVaultException if the key is null, if a data retrieval operation cannot complete, or if the data vault is not available
     */
    public byte[] getByteDataFromStore(String key) throws DataVaultException{

        byte[] retVal = null;
        if (dataVault == null)
        {
            String msg = "No vault is present!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.NO_SUCH_VAULT); 
        }
        
        if (dataVault.isLocked())
        {
            String msg = "Vault is locked!";
            MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
            throw new DataVaultException(msg, DataVaultException.VAULT_LOCKED);
        }

        byte[] byteValue = dataVault.getValue(key);        
        if(byteValue != null) {
            retVal = byteValue;
        }
        
        return retVal;
    }
    
    /*
	 * Init the {@link DataVault}; the context is used to get the context directory
	 * which the data vaults resides in. The method will then attempt to load an existing
	 * vault in this location for the passed in id. If there is no vault with the id, then a
	 * temporary vault will be created with a default password
	 * 
	 * @throws DataVaultException
	 * if the datavault cannot be loaded
	 */
    public void init(Context ctx, String appId) throws DataVaultException {
    	
    	 // A temp id is appId + "temp", so it never equals appId and init runs again until
    	 // createStore has moved the data into the real vault.
    	 if (vaultId != null && vaultId.equals(appId))
    	 {
    		 MAFLogonCoreCDVPlugin.clientLogger.logInfo("Ignoring the call to init() as initialization was already complete. "); 
    		 return;
    	 }
    	
        PrivateDataVault.init(ctx);
        
        MAFLogonCoreCDVPlugin.clientLogger.logInfo("DataVault initialization successfully finished"); 
    	// There are three outcomes. A real vault for appId is opened. If neither vault exists, a
    	// temp vault with the default password is created. If only the temp vault exists, just the
    	// id is recorded and dataVault stays as it was; createStore loads the temp vault later.
    	if (PrivateDataVault.vaultExists(appId)) {
	    	dataVault = PrivateDataVault.getVault(appId);
	    	vaultId = appId;
    	}
    	else if (!PrivateDataVault.vaultExists(appId+"temp")) {
    		dataVault = PrivateDataVault.createVault(appId+"temp", null); 
    		setTimeout(DEFAULT_TIMEOUT);
    		hideVaultFromAppState = true;
    		vaultId = appId+"temp";
        } else {
        	vaultId = appId+"temp";
        	hideVaultFromAppState = true;
        }
    }
    
    public void setSecureStorePasswordPolicy(DataVault.DVPasswordPolicy policy) throws DataVaultException {
        if(dataVault != null) {    
            dataVault.setPasswordPolicy(policy);
        }
    }
    
    public void changeApplicationPassword(String oldPasscode, String newPasscode) throws DataVaultException {
        if (!changePasscodeInitialized) {
            changePasscodeInitialized = true;
            changePasscodeRetryCount = 0;
        }
        // Three cases: a null new passcode with a password set reverts to the default password; a
        // new passcode replaces either the salted or the default password; a null new passcode
        // while on the default password does nothing.
        if(newPasscode == null && getPwdOn())
        {
            dataVault.changePassword(oldPasscode, KAPSEL_LOGON_MANAGER_VAULT_SALT, null, null);
        }
        else if(newPasscode != null)
        {
            if(getPwdOn())
            {
                dataVault.changePassword(oldPasscode, KAPSEL_LOGON_MANAGER_VAULT_SALT, newPasscode, KAPSEL_LOGON_MANAGER_VAULT_SALT);
            }
            else
            {
                dataVault.changePassword(null, null, newPasscode, KAPSEL_LOGON_MANAGER_VAULT_SALT);
            }
        
        }
    }
    
    public DataVault.DVPasswordPolicy getSecureStorePasswordPolicy() throws DataVaultException {
          
       if (dataVault == null)
       {
           String msg = "No vault is present!";
           MAFLogonCoreCDVPlugin.clientLogger.logError(msg);
           throw new DataVaultException(msg, DataVaultException.NO_SUCH_VAULT); 
       }
       
       return dataVault.getPasswordPolicy();
    }
    
    /**
     * Requires dataVault to be non-null. It is true once the vault uses a caller-supplied password
     * rather than the default.
     */
    public boolean getPwdOn()
    {
        return !dataVault.isDefaultPasswordUsed();
    }
    
    public void resetTimeout()
    {
        if (dataVault != null) {
            if (!dataVault.isLocked()) {
                dataVault.resetLockTimeout();
            }
        }
    }
    
    public void setTimeout(
            final int newTimeout) {
        // The field is always updated, but the value is persisted only while a vault is present
        // and unlocked.
        vaultTimeout = newTimeout;
        setTimeoutInVault(newTimeout);
    }
    
    public int getTimeout()
    {
        // A value stored in the unlocked vault wins and is cached. Otherwise the cached field is
        // returned, which stays -1 until setTimeout runs. For example, a stored " 300 " gives 300.
        int readTimeout = getTimeoutFromVault();
        if (readTimeout != -1) {
            vaultTimeout = readTimeout;
        }
        return vaultTimeout;
    }
    
    private void applyTimeout(
            final int timeout) {
        // The timeout is changed only on an unlocked vault. On a missing or locked vault the call
        // is silently skipped.
        if (dataVault != null) {
            if (!dataVault.isLocked()) {
                dataVault.setLockTimeout(timeout);
            }
        }
    }
    
    void setAppInForeground()
    {
        resetTimeout();
        applyTimeout(0);
    }
    
    void setAppInBackground()
    {
        resetTimeout();
        // A timeout of 0 locks the vault at once on entering the background. A -1 from getTimeout
        // is passed to the vault unchanged.
        int timeout = getTimeout();
        applyTimeout(timeout);
        if (timeout == 0) {
            lockStore();
        }
    }
    
    private int getTimeoutFromVault() {
        if (dataVault != null) {
            if (!dataVault.isLocked()) {
                try {
                    // -1 means there is no stored value or it could not be read. An unparsable
                    // value gives 0, which locks the vault immediately in the background.
                    String result = dataVault.getString("lockTimeout");
                    if (result == null) {
                        return -1;
                    } else {
                        try {
                            return Integer.parseInt(result.trim());
                        } catch (final NumberFormatException nfe) {
                            // an unparsable stored value counts as no timeout
                            return 0;
                        }
                    }
                } catch (final DataVaultException dve) {
                    MAFLogonCoreCDVPlugin.clientLogger.logWarning("Unable to get the locktimeout from datavault due to: " + dve.toString());
                }
            }
        }
        return -1;
    }
    
    private void setTimeoutInVault(
            final int lockTimeoutNew) {
        if (dataVault != null) {
            if (!dataVault.isLocked()) {
                try {
                    dataVault.setString("lockTimeout",
                            String.valueOf(lockTimeoutNew));
                } catch (final DataVaultException dve) {
                    MAFLogonCoreCDVPlugin.clientLogger.logWarning("Unable to set the locktimeout in datavault due to: " + dve.toString());
                }
            }
        }
    }

}
