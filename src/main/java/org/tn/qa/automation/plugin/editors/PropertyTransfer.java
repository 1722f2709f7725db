/*
 * Singleton SWT transfer that moves arrays of MatchProperty under one custom type name.
 * javaToNative flattens each property into three length-prefixed byte fields: name, value, and
 * match mode written as decimal text. It then hands the buffer to ByteArrayTransfer. nativeToJava
 * reads the same layout back, record by record, until no bytes remain. Both methods must keep the
 * same field order for data to survive a round trip.
 */
package org.tn.qa.automation.plugin.editors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.tn.qa.automation.data.map.MatchProperty;

public class PropertyTransfer extends ByteArrayTransfer {
    private static PropertyTransfer _instance = new PropertyTransfer();
    public static final String TYPE_NAME = "PROPERTY_INFO";
    /**
     * registerType maps the name to a platform type id once, when the class loads. getTypeIds and
     * getTypeNames return that single pair.
     */
    public static final int TYPE_ID = registerType(TYPE_NAME);

    private PropertyTransfer() {
    }

    public static PropertyTransfer getInstance() {
        return _instance;
    }

    protected int[] getTypeIds() {
        return new int[] { TYPE_ID };
    }

    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }

    public void javaToNative(Object poObject, TransferData poTransferData) {
        // Null input, or anything other than a MatchProperty array, writes nothing.
        if (poObject == null || !(poObject instanceof MatchProperty[])) {
            return;
        }
        if (isSupportedType(poTransferData)) {
            MatchProperty[] oObject = (MatchProperty[]) poObject;
            try {
                ByteArrayOutputStream oOutSteam = new ByteArrayOutputStream();
                DataOutputStream oWrite = new DataOutputStream(oOutSteam);
                byte[] oDataByte = null;
                // Example record: name "id", value "btn", mode 2 gives int 2,"id", int 3,"btn",
                // int 1,"2", which is 18 bytes. An empty array yields an empty buffer.
                for (int i = 0; i < oObject.length; i++) {
                    oDataByte = oObject[i].getName().getBytes();
                    oWrite.writeInt(oDataByte.length);
                    oWrite.write(oDataByte);
                    oDataByte = oObject[i].getValue().getBytes();
                    oWrite.writeInt(oDataByte.length);
                    oWrite.write(oDataByte);
                    oDataByte = new Integer(oObject[i].getMatchMode()).toString().getBytes();
                    oWrite.writeInt(oDataByte.length);
                    oWrite.write(oDataByte);
                }

                byte[] oBuffer = oOutSteam.toByteArray();
                oWrite.close();
                super.javaToNative(oBuffer, poTransferData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for an unsupported type, absent data, or a read error. An empty buffer gives a
     * zero-length array.
     */
    public Object nativeToJava(TransferData poTransferData) {
        if (isSupportedType(poTransferData)) {
            byte[] oBuffer = (byte[]) super.nativeToJava(poTransferData);
            if (oBuffer == null) {
                return null;
            }
            MatchProperty[] oPasteData = new MatchProperty[0];
            try {
                ByteArrayInputStream oInStream = new ByteArrayInputStream(
                        oBuffer);
                DataInputStream oRead = new DataInputStream(oInStream);
                // Each pass consumes one full record of three length-prefixed fields.
                while (oRead.available() > 0) {
                    int iNameSize = oRead.readInt();
                    byte[] bName = new byte[iNameSize];
                    oRead.read(bName);
                    int iValueSize = oRead.readInt();
                    byte[] bValue = new byte[iValueSize];
                    oRead.read(bValue);
                    int iModeSize = oRead.readInt();
                    byte[] bMode = new byte[iModeSize];
                    oRead.read(bMode);
                    MatchProperty oData = new MatchProperty(new String(bName),
                            new String(bValue), new Integer(new String(bMode))
                                    .intValue());
                    // The result grows by one slot per record, copying the earlier entries, so the
                    // order matches the source array.
                    MatchProperty[] oNewData = new MatchProperty[oPasteData.length + 1];
                    System.arraycopy(oPasteData, 0, oNewData, 0,
                            oPasteData.length);
                    oNewData[oPasteData.length] = oData;
                    oPasteData = oNewData;
                }
                oRead.close();
                return oPasteData;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }
}
