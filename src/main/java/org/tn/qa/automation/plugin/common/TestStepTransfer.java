/*
 * Serializes an array of TestVerbs or of TestStep into one flat byte buffer for SWT drag-and-drop
 * or clipboard transfer, and parses such a buffer back into an array of the same kind.
 * javaToNative picks an encoder by the array's runtime type and records in mbIsVerbs which kind it
 * wrote. nativeToJava reads that flag to pick the matching decoder, so a read decodes according to
 * the most recent write through this single shared instance. Each record is a run of
 * int-length-prefixed byte strings written with DataOutputStream, and the decoders read whole
 * records until no bytes remain.
 */
package org.tn.qa.automation.plugin.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestVerbs;

public class TestStepTransfer extends ByteArrayTransfer {
	/**
	 * Single shared instance, so every caller of getInstance reads and writes the same mbIsVerbs
	 * flag.
	 */
	private static TestStepTransfer _instance = new TestStepTransfer();
	public static final String TYPE_NAME = "TESTSTEP_INFO"; //$NON-NLS-1$

	/**
	 * Id that SWT assigns to TYPE_NAME when the class loads; getTypeIds and getTypeNames report
	 * only this one pair.
	 */
	public static final int TYPE_ID = registerType(TYPE_NAME);
	
	/**
	 * True after the last javaToNative encoded verbs and false after steps; it starts false, so a
	 * decode before any encode is treated as steps.
	 */
	private boolean mbIsVerbs = false;
	
	private TestStepTransfer() {
	}

	//Singeton get the unique instance
	public static TestStepTransfer getInstance() {
		return _instance;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/**
	 * Null input and unsupported transfer types return at once without touching mbIsVerbs; an
	 * object that is neither TestVerbs[] nor TestStep[] is also dropped, and super.javaToNative is
	 * not called for it.
	 */
	public void javaToNative(Object poObject, TransferData poTransferData) {
		if (poObject == null)
			return;
		if (isSupportedType(poTransferData)) {
			if (poObject instanceof TestVerbs[]) {
				// Set before encoding so that nativeToJava later chooses nativeToJavaDoVerbs.
				mbIsVerbs = true;
				javaToNativeIsVerbs((TestVerbs[]) poObject, poTransferData);
			} else if (poObject instanceof TestStep[]) {
				mbIsVerbs = false;
				javaToNativeIsStep((TestStep[]) poObject, poTransferData);
			}
		}
	}

	/**
	 * Convert data of arrays of verbs to native data.
	 * 
	 * @param poTestVerbs
	 * @param poTransferData
	 */
	private void javaToNativeIsVerbs(TestVerbs[] poTestVerbs, TransferData poTransferData){
		try {
			ByteArrayOutputStream oOutSteam = new ByteArrayOutputStream();
			DataOutputStream oWrite = new DataOutputStream(oOutSteam);
			// Verb record: the int length and bytes of the id, an int param count, then each
			// param's length-prefixed id and value; a verb with id "ab" and no params takes 4+2+4
			// = 10 bytes.
			for (int i = 0; i < poTestVerbs.length; i++) {
				// Write ID
				byte[] oDataByte = poTestVerbs[i].getId().getBytes();
				oWrite.writeInt(oDataByte.length);
				oWrite.write(oDataByte);
				
				// Write param
				ArrayList<TestParam> oParams = poTestVerbs[i].getParams();
				oWrite.writeInt(oParams.size());
				
				for (int j = 0; j < oParams.size(); j++) {
					TestParam oParam = oParams.get(j);
					// ID
					oDataByte = oParam.getId().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);
					// Value
					oDataByte = oParam.getValue().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);
				}
			}
			byte[] oBuffer = oOutSteam.toByteArray();
			oWrite.close();
			// Hands the finished bytes to ByteArrayTransfer, which places them in the platform
			// transfer data.
			super.javaToNative(oBuffer, poTransferData);
		} catch (IOException e) {
			// On an I/O error the stack trace is printed and nothing is handed to super.
			e.printStackTrace();
		}
	}
	
	/**
	 * Convert data of arrays of steps to native data.
	 * 
	 * @param poTestStep
	 * @param poTransferData
	 */
	private void javaToNativeIsStep(TestStep[] poTestStep, TransferData poTransferData) {
		try {
			ByteArrayOutputStream oOutSteam = new ByteArrayOutputStream();
			DataOutputStream oWrite = new DataOutputStream(oOutSteam);

			// Step record: like a verb record but with a length-prefixed comment after the id; id
			// "A", comment "c" and no params give 4+1+4+1+4 = 14 bytes.
			for (int i = 0; i < poTestStep.length; i++) {
				// Write ID
				byte[] oDataByte = poTestStep[i].getId().getBytes();
				oWrite.writeInt(oDataByte.length);
				oWrite.write(oDataByte);
				// Write comment
				oDataByte = poTestStep[i].getComment().getBytes();
				oWrite.writeInt(oDataByte.length);
				oWrite.write(oDataByte);
				// Write param
				ArrayList<TestParam> oParams = poTestStep[i].getParams();
				oWrite.writeInt(oParams.size());
				for (int j = 0; j < oParams.size(); j++) {
					TestParam oParam = oParams.get(j);
					// ID
					oDataByte = oParam.getId().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);
					// Value
					oDataByte = oParam.getValue().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);
				}
			}
			byte[] oBuffer = oOutSteam.toByteArray();
			oWrite.close();
			super.javaToNative(oBuffer, poTransferData);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an unsupported type or when super yields no buffer; otherwise the decoder
	 * is chosen by mbIsVerbs, not by anything stored in the bytes.
	 */
	public Object nativeToJava(TransferData poTransferData) {
		if (isSupportedType(poTransferData)) {
			byte[] oBuffer = (byte[]) super.nativeToJava(poTransferData);
			if (oBuffer == null)
				return null;
			if (!mbIsVerbs)
				return nativeToJavaDoStep(oBuffer);
			return nativeToJavaDoVerbs(oBuffer);
		}
		return null;
	}

	/**
	 * Convert data from native to a list of steps.
	 * 
	 * @param poBuffer
	 * @return list of steps
	 */
	private TestStep[] nativeToJavaDoStep(byte[] poBuffer){
		TestStep[] oPasteData = new TestStep[0];
		try {
			ByteArrayInputStream oInStream = new ByteArrayInputStream(poBuffer);
			DataInputStream oRead = new DataInputStream(oInStream);

			// Reads whole records until the buffer is drained, so the field order here must match
			// javaToNativeIsStep exactly.
			while (oRead.available() > 0) {
				// Read ID
				int iSize = oRead.readInt();
				byte[] bId = new byte[iSize];
				oRead.read(bId);
				
				// Read comment
				iSize = oRead.readInt();
				byte[] bComment = new byte[iSize];
				oRead.read(bComment);

				// Bytes are turned back into strings with the platform default charset, the same
				// one getBytes used when encoding.
				TestStep oData = new TestStep(new String(bId));
				oData.setComment(new String(bComment));

				// Read param
				int iLen = oRead.readInt();
				for (int i = 0; i < iLen; i++) {
					// id
					iSize = oRead.readInt();
					byte[] bData = new byte[iSize];
					oRead.read(bData);
					String sId = new String(bData);

					// value
					iSize = oRead.readInt();
					bData = new byte[iSize];
					oRead.read(bData);
					String sValue = new String(bData);

					TestParam oParam = new TestParam(sId);
					oParam.setValue(sValue);

					oData.addParam(oParam);
				}
				// Grows the result by one slot per record and copies the earlier entries, which
				// keeps the order of the source array.
				TestStep[] oNewData = new TestStep[oPasteData.length+1];
				System.arraycopy(oPasteData, 0, oNewData, 0, oPasteData.length);
				oNewData[oPasteData.length] = oData;
				oPasteData = oNewData;
			}
			oRead.close();
		} catch (IOException e) {
			// A truncated buffer makes readInt throw EOFException, which is an IOException, so the
			// whole paste yields null rather than a partial array.
			return null;
		}
		return oPasteData;
	}

	/**
	 * Convert data from native to a list of Verbs.
	 * 
	 * @param poBuffer
	 * @return list of verbs
	 */
	private TestVerbs[] nativeToJavaDoVerbs(byte[] poBuffer){
		TestVerbs[] oPasteData = new TestVerbs[0];
		try {
			ByteArrayInputStream oInStream = new ByteArrayInputStream(poBuffer);
			DataInputStream oRead = new DataInputStream(oInStream);

			// Same loop as nativeToJavaDoStep but without the comment field, matching
			// javaToNativeIsVerbs.
			while (oRead.available() > 0) {
				// Read ID
				int iSize = oRead.readInt();
				byte[] bId = new byte[iSize];
				oRead.read(bId);

				TestVerbs oData = new TestVerbs(new String(bId));

				// Read param
				int iLen = oRead.readInt();
				for (int i = 0; i < iLen; i++) {
					// id
					iSize = oRead.readInt();
					byte[] bData = new byte[iSize];
					oRead.read(bData);
					String sId = new String(bData);

					// value
					iSize = oRead.readInt();
					bData = new byte[iSize];
					oRead.read(bData);
					String sValue = new String(bData);

					TestParam oParam = new TestParam(sId);
					oParam.setValue(sValue);

					oData.addParam(oParam);
				}
				TestVerbs[] oNewData = new TestVerbs[oPasteData.length+1];
				System.arraycopy(oPasteData, 0, oNewData, 0, oPasteData.length);
				oNewData[oPasteData.length] = oData;
				oPasteData = oNewData;
			}
			oRead.close();
		} catch (IOException e) {
			return null;
		}
		return oPasteData;
	}
}
