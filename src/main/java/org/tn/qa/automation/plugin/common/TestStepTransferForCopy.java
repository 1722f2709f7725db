/*
 * Encodes a copy selection of test steps, step sets and verbs into one byte buffer for SWT
 * transfer, and decodes it back into a three-slot IStep array. javaToNative walks the outer array
 * and writes each recognized inner array as a section of length-prefixed records, putting a
 * separator int after the steps and step-set sections. nativeToJava reads three sections in a
 * fixed order: steps up to the first separator, step sets up to the next, then verbs to the end of
 * the buffer. The singleton's fields carry state between the calls, in particular testVerbsIds,
 * which paste consults to tell verbs from steps inside step sets.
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
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestStepSet;
import org.tn.qa.automation.data.testcase.TestVerbs;

/**
 * Representee the testcase transfer to copy paste steps, stepssets and verbs
 *
 */
public class TestStepTransferForCopy extends ByteArrayTransfer {
	private static TestStepTransferForCopy _instance = new TestStepTransferForCopy();
	/**
	 * Same type name string as TestStepTransfer, so both classes register under one name.
	 */
	public static final String TYPE_NAME = "TESTSTEP_INFO";

	public static final int TYPE_ID = registerType(TYPE_NAME);

	/**
	 * Each flag is set during javaToNative when a non-empty inner array of its kind is written,
	 * and all are reset at the start of every call.
	 */
	private boolean mbIsVerbs 		= false;
	private boolean mbIsTestStepSet = false;
	private boolean mbIsTestStep 	= false;

	/**
	 * These streams are held in fields and replaced by each javaToNative or nativeToJava call.
	 */
	private ByteArrayOutputStream oOutSteam;
	private DataOutputStream oWrite;
	private ByteArrayInputStream oInStream;
	private DataInputStream oRead;

	/**
	 * Ids of TestVerbs found inside step sets during the last copy. Paste uses this list to rebuild
	 * those members as TestVerbs.
	 */
	private ArrayList<String> testVerbsIds = new ArrayList<String>();

	private TestStepTransferForCopy() {
	}

	// Singeton get the unique instance
	public static TestStepTransferForCopy getInstance() {
		return _instance;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/**
	 * Takes an IStep[][] whose inner arrays are encoded in the given order. nativeToJava expects
	 * steps first, then step sets, then verbs. Flags, streams and the verb ids are reset even when
	 * the input is null.
	 */
	public void javaToNative(Object poObject, TransferData poTransferData) {
		mbIsVerbs 		= false;
		mbIsTestStepSet = false;
		mbIsTestStep 	= false;
		testVerbsIds.clear();
		// Fresh output streams on every call, so bytes from an earlier copy are never carried into
		// this buffer.
		oOutSteam = new ByteArrayOutputStream();
		oWrite = new DataOutputStream(oOutSteam);

		if (poObject == null)
			return;
		if (poObject.getClass().isArray() && isSupportedType(poTransferData)) {
			IStep[][] oSteps = (IStep[][]) poObject;
			// Marker int that ends the steps and step-set sections; nativeToJava compares the
			// first int of each record against it.
			int separator = 0x66656E67;
			for (int i = 0; i < oSteps.length; i++) {
				// The steps section uses the same record layout as TestStepTransfer:
				// length-prefixed id and comment, param count, then param id/value pairs.
				if (oSteps[i] instanceof TestStep[]) {
					try {
						if (oSteps[i].length != 0) {
							mbIsTestStep = true;
							TestStep[] poTestStep = (TestStep[]) oSteps[i];

							for (int j = 0; j < poTestStep.length; j++) {
								// Write ID
								byte[] oDataByte = poTestStep[j].getId().getBytes();
								oWrite.writeInt(oDataByte.length);
								oWrite.write(oDataByte);
								// Write comment
								oDataByte = poTestStep[j].getComment().getBytes();
								oWrite.writeInt(oDataByte.length);
								oWrite.write(oDataByte);
								// Write param
								ArrayList<TestParam> oParams = poTestStep[j].getParams();
								oWrite.writeInt(oParams.size());
								for (int k = 0; k < oParams.size(); k++) {
									TestParam oParam = oParams.get(k);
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
						}
						// Written even for an empty steps array, so the reader still finds where
						// the steps section ends; with no steps the section is just this one int.
						oWrite.writeInt(separator);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (oSteps[i] instanceof TestStepSet[]) {
					try {
						if (oSteps[i].length != 0) {
							mbIsTestStepSet = true;
							TestStepSet[] poTestStepSet = (TestStepSet[]) oSteps[i];

							for (int j = 0; j < poTestStepSet.length; j++) {
								// Write name
								byte[] oDataByte = poTestStepSet[j].getName().getBytes();
								oWrite.writeInt(oDataByte.length);
								oWrite.write(oDataByte);
								// Write comment
								oDataByte = poTestStepSet[j].getComment().getBytes();
								oWrite.writeInt(oDataByte.length);
								oWrite.write(oDataByte);
								// Get steps list
								ArrayList<IStep> oSetSteps = poTestStepSet[j].getTestSteps();
								oWrite.writeInt(oSetSteps.size());
								for (int k = 0; k < oSetSteps.size(); k++) {
									// TestStep and TestVerbs members are written in one identical
									// layout, so the bytes alone do not say which kind a member
									// was.
									if (oSetSteps.get(k) instanceof TestStep) {
										TestStep oStep = (TestStep) oSetSteps.get(k);
										// ID
										oDataByte = oStep.getId().getBytes();
										oWrite.writeInt(oDataByte.length);
										oWrite.write(oDataByte);
										// Write comment
										oDataByte = oStep.getComment().getBytes();
										oWrite.writeInt(oDataByte.length);
										oWrite.write(oDataByte);
										// Write param
										ArrayList<TestParam> oParams = oStep.getParams();
										oWrite.writeInt(oParams.size());
										for (int l = 0; l < oParams.size(); l++) {
											TestParam oParam = oParams.get(l);
											// ID
											oDataByte = oParam.getId().getBytes();
											oWrite.writeInt(oDataByte.length);
											oWrite.write(oDataByte);
											// Value
											oDataByte = oParam.getValue().getBytes();
											oWrite.writeInt(oDataByte.length);
											oWrite.write(oDataByte);
										}
									} else if (oSetSteps.get(k) instanceof TestVerbs) {
										TestVerbs oStep = (TestVerbs) oSetSteps.get(k);
										// ID
										oDataByte = oStep.getId().getBytes();
										// Verb ids are collected here so that nativeToJava can
										// rebuild matching set members as TestVerbs.
										testVerbsIds.add(oStep.getId());
										oWrite.writeInt(oDataByte.length);
										oWrite.write(oDataByte);
										// Write comment
										oDataByte = oStep.getComment().getBytes();
										oWrite.writeInt(oDataByte.length);
										oWrite.write(oDataByte);
										// Write param
										ArrayList<TestParam> oVerbsParams = oStep.getParams();
										oWrite.writeInt(oVerbsParams.size());
										for (int m = 0; m < oVerbsParams.size(); m++) {
											TestParam oParam = oVerbsParams.get(m);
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
								}
							}
						}
						// Separator that closes the step-set section, written even when the array
						// is empty.
						oWrite.writeInt(separator);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The verbs section has no comment field and no trailing separator; the reader
				// treats every remaining byte as verbs, so anything written after it would be
				// decoded as verbs too.
				if (oSteps[i] instanceof TestVerbs[]) {
					try {
						if (oSteps[i].length != 0) {
							mbIsVerbs = true;
							TestVerbs[] poTestVerbs = (TestVerbs[]) oSteps[i];
							for (int j = 0; j < poTestVerbs.length; j++) {
								// Write ID
								byte[] oDataByte = poTestVerbs[j].getId().getBytes();
								oWrite.writeInt(oDataByte.length);
								oWrite.write(oDataByte);

								// Write param
								ArrayList<TestParam> oParams = poTestVerbs[j].getParams();
								oWrite.writeInt(oParams.size());
								for (int k = 0; k < oParams.size(); k++) {
									TestParam oParam = oParams.get(k);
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
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The combined buffer holds the sections in the order their inner arrays appeared in
			// the outer array.
			byte[] oBuffer = oOutSteam.toByteArray();
			try {
				oWrite.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.javaToNative(oBuffer, poTransferData);
		}
	}

	/**
	 * The result always has three slots, steps, step sets and verbs; if an I/O error occurs
	 * part-way, the trace is printed and the slots not yet filled are left null.
	 */
	public Object nativeToJava(TransferData poTransferData) {
		if (isSupportedType(poTransferData)) {
			byte[] oBuffer = (byte[]) super.nativeToJava(poTransferData);
			if (oBuffer == null)
				return null;

			oInStream = new ByteArrayInputStream(oBuffer);
			oRead = new DataInputStream(oInStream);

			IStep[][] oPasteData = new IStep[3][];

			try {
				ArrayList<TestStep> pasteSteps = new ArrayList<TestStep>();
				// If the first int read equals the separator, the steps section is empty; one step
				// with an empty step-set array encodes as record, separator, separator, giving one
				// step and no sets.
				while (oRead.available() > 0) {
					// Read ID
					int iSize = oRead.readInt();
					if (iSize == 0x66656E67) {
						break;
					}
					byte[] bId = new byte[iSize];
					oRead.read(bId);

					// Read comment
					iSize = oRead.readInt();
					byte[] bComment = new byte[iSize];
					oRead.read(bComment);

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
					pasteSteps.add(oData);
				}
				TestStep[] pasteStepsArray = new TestStep[pasteSteps.size()];
				for(int i = 0; i < pasteSteps.size(); i++){
					pasteStepsArray[i] = pasteSteps.get(i);
				}
				oPasteData[0] = pasteStepsArray;

				ArrayList<TestStepSet> pasteStepSets = new ArrayList<TestStepSet>();
				while (oRead.available() > 0) {
					// Read name
					int iSize = oRead.readInt();
					if (iSize == 0x66656E67) {
						break;
					}
					byte[] bName = new byte[iSize];
					oRead.read(bName);

					// Read comment
					iSize = oRead.readInt();
					byte[] bComment = new byte[iSize];
					oRead.read(bComment);

					// The set is created with null for its other two constructor arguments, and
					// its members are attached afterwards through setTestSteps.
					TestStepSet oData = new TestStepSet(new String(bName), null, null);
					oData.setComment(new String(bComment));
					ArrayList<IStep> oDataStep = new ArrayList<IStep>();

					// Read steps
					int iLen = oRead.readInt();
					for (int i = 0; i < iLen; i++) {
						// id
						iSize = oRead.readInt();
						byte[] bData = new byte[iSize];
						oRead.read(bData);
						String sId = new String(bData);
						// comment
						iSize = oRead.readInt();
						bData = new byte[iSize];
						oRead.read(bData);
						String sComment = new String(bData);
						//Create new step
						IStep oStep = new TestStep(sId);
						// Each member is first built as a TestStep; if its name is in testVerbsIds
						// from this instance's last encode, it is replaced by a TestVerbs with the
						// same id.
						if (testVerbsIds.indexOf(oStep.getName()) >= 0) {
							oStep = new TestVerbs(sId);
						}
						oDataStep.add(oStep);
						oStep.setComment(sComment);
						// The parent link ties each rebuilt member to the set being read.
						oStep.setParent(oData);

						// param
						ArrayList<TestParam> oDataStepParam = new ArrayList<TestParam>();
						int iLenParams = oRead.readInt();
						for (int j = 0; j < iLenParams; j++) {
							// ID
							iSize = oRead.readInt();
							byte[] bDataParam = new byte[iSize];
							oRead.read(bDataParam);
							String sIdParam = new String(bDataParam);
							//Value
							iSize = oRead.readInt();
							bDataParam = new byte[iSize];
							oRead.read(bDataParam);
							String sValueParam = new String(bDataParam);

							TestParam oParam = new TestParam(sIdParam);
							oParam.setValue(sValueParam);

							oDataStepParam.add(oParam);
						}
						// Params are gathered into a new list and set on the member in one call.
						oStep.setParams(oDataStepParam);
					}
					oData.setTestSteps(oDataStep);
					pasteStepSets.add(oData);
				}
				TestStepSet[] pasteStepSetsArray = new TestStepSet[pasteStepSets.size()];
				for(int i = 0; i < pasteStepSets.size(); i++){
					pasteStepSetsArray[i] = pasteStepSets.get(i);
				}
				oPasteData[1] = pasteStepSetsArray;

				ArrayList<TestVerbs> pasteVerbs = new ArrayList<TestVerbs>();
				// No separator check here: the verbs section runs to the end of the buffer.
				while (oRead.available() > 0) {
					// Read ID
					int iSize = oRead.readInt();
					byte[] bId = new byte[iSize];
					oRead.read(bId);

					// Here the verb is built with the no-argument constructor and its id set
					// afterwards, unlike the TestVerbs(String) path used inside step sets.
					TestVerbs oData = new TestVerbs();
					oData.setId(new String(bId));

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
					pasteVerbs.add(oData);
				}
				TestVerbs[] pasteVerbsArray = new TestVerbs[pasteVerbs.size()];
				for(int i = 0; i < pasteVerbs.size(); i++){
					pasteVerbsArray[i] = pasteVerbs.get(i);
				}
				oPasteData[2] = pasteVerbsArray;
				oRead.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			return oPasteData;

		}
		return null;
	}
}
