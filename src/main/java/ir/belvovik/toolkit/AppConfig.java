// The program's settings and language strings: the shipped /settings file, overridden by the values saved in the record store "settings".
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.InfoBuilder;

public class AppConfig
    extends InfoBuilder
{
    private static final String STORE = "settings";
    private static AppConfig instance;

    /**
     * synchronized so that two threads asking first cannot build and load two instances.
     */
    public static synchronized AppConfig getInstance()
    {
        if (instance == null)
        {
            instance = new AppConfig();
            instance.loadSettings();
        }
        return instance;
    }

    /**
     * Shipped values load first and saved ones after them, so a saved value replaces the shipped
     * one under the same key.
     */
    private void loadSettings()
    {
        try
        {
            // With no /settings file, only the saved values are present.
            InputStream is = getClass().getResourceAsStream("/settings");
            if (is != null)
            {
                load(is, "UTF-8");
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log("AppConfig", "Error in loading /settings", ex);
        }

        RecordStore store = null;
        try
        {
            // false: reading never creates the store. A missing store lands in the
            // RecordStoreNotFoundException branch.
            store = RecordStore.openRecordStore(STORE, false);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            // Only the first record is read, because save() leaves the store with a single record.
            if (records.hasNextElement())
            {
                load(new ByteArrayInputStream(records.nextRecord()), "UTF-8");
            }
        }
        catch (RecordStoreNotFoundException ex)
        {
            // Nothing saved yet
        }
        catch (Exception ex)
        {
            ErrorLog.log("AppConfig", "Error in loading saved settings", ex);
        }
        finally
        {
            if (store != null)
            {
                try
                {
                    // A failure to close is ignored, since the settings are already loaded by
                    // then.
                    store.closeRecordStore();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    public String getProperty(String key)
    {
        return get(key);
    }

    public void setProperty(String key, String value)
    {
        put(key, value);
    }

    /** A language string; the key itself while no bundle holds it. */
    public String getString(String key)
    {
        String value = get(key);
        // Falling back to the key shows readable text instead of null.
        return (value == null) ? key : value;
    }

    public void save() throws Exception
    {
        // Encoding happens before the delete, so an encoding error leaves the stored settings
        // untouched.
        byte[] data = build().getBytes("UTF-8");
        try
        {
            // Delete and recreate so the store holds exactly one record, the one loadSettings
            // reads.
            RecordStore.deleteRecordStore(STORE);
        }
        catch (RecordStoreNotFoundException ex)
        {
            // First save
        }
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try
        {
            store.addRecord(data, 0, data.length);
        }
        finally
        {
            store.closeRecordStore();
        }
    }
}
