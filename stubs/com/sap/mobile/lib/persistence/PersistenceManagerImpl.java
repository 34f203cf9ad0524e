// Stand-in for the SMP mobile persistence library (com.sap.mobile.lib.persistence), which no
// registry serves. PendingRequestProcessor looks for this class to learn that the library, and
// so the offline store, is present; nothing here is called.
package com.sap.mobile.lib.persistence;

public class PersistenceManagerImpl
{
}
