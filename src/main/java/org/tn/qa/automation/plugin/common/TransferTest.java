/*
 * Converts arrays of verbs, test steps or step sets into bytes for SWT clipboard and
 * drag-and-drop, and rebuilds the same kind of array from such bytes. javaToNative picks a writer
 * by the array's runtime type and sets the two shared flag fields. The writer copies those flags
 * to the head of the data, ahead of the records. nativeToJava reads the two flag bytes back,
 * strips them and hands the rest to the matching reader, which loops until the bytes run out.
 * Strings go through the platform default charset in both directions, so both ends must share that
 * charset.
 */
package org.tn.qa.automation.plugin.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.tn.qa.automation.data.testcase.IStep;
import org.tn.qa.automation.data.testcase.TestParam;
import org.tn.qa.automation.data.testcase.TestStep;
import org.tn.qa.automation.data.testcase.TestStepSet;
import org.tn.qa.automation.data.testcase.TestVerbs;

/**
 * Singleton transfer for verbs, steps and step sets. The data starts with the two flags that say
 * which of them it holds, a byte each. Every string is written as a 4-byte big-endian byte count
 * followed by its bytes. Every list is written as a 4-byte count followed by its items. For
 * example, a step with id "S1", an empty comment and no parameters takes 2+4+2+4+0+4 = 16 bytes in
 * an ASCII-compatible charset.
 */
public class TransferTest extends ByteArrayTransfer{

	/**
	 * Created eagerly when the class loads. With the private constructor, this is the only
	 * instance, so the flag fields are shared by every copy and paste.
	 */
	private static TransferTest _instance = new TransferTest();
	
	public static final String TYPE_NAME="TESTSTEP_INFO";       
	
	/**
	 * Registered once at class load under TYPE_NAME. getTypeIds and getTypeNames return
	 * one-element arrays whose entries pair up by index, and isSupportedType uses them to match a
	 * TransferData to this transfer.
	 */
	public static final int TYPE_ID=registerType(TYPE_NAME);    
	
	/**
	 * Set by javaToNative, which writes them first in the data, and read back from the data by
	 * nativeToJava to choose the decoder. Both false means steps. Both true is never set, so
	 * nativeToJava would return null.
	 */
	private boolean mbIsVerbs = false;
	
	private boolean mbIsTestStepSet = false;

	private TransferTest()
	{
	}

	/**
	 * Returns the same instance on every call.
	 */
	public static TransferTest getInstance()
	{
		return _instance;
	}

	@Override
	protected int[] getTypeIds() {
		return new int[]{TYPE_ID};
	}

	@Override
	protected String[] getTypeNames() {
		return new String[]{TYPE_NAME};
	}

	/**
	 * Writes nothing when the object is null, when the TransferData is not of this type, or when
	 * the object is not one of the three array types. The flags must be set before the writer
	 * runs, since each writer copies the current field values into the first two bytes.
	 */
	@Override
	public void javaToNative(Object poObject, TransferData poTransferData) 
	{
		System.out.println("执行JAVATONative方法");
		if(poObject==null)
		{
			return;
		}

		if(isSupportedType(poTransferData))
		{
			//自定义关键字
			if( poObject instanceof TestVerbs[])
			{
				System.out.println("javaToNative:TestVerbs");
				mbIsVerbs = true;
				mbIsTestStepSet = false;
				javaToNativeIsVerbs( (TestVerbs[]) poObject, poTransferData);
			}
			//步骤
			else if (poObject instanceof TestStep[])
			{
				System.out.println("javaToNative:TestStep");
				mbIsVerbs = false;
				mbIsTestStepSet = false;
				javaToNativeIsStep((TestStep[])poObject, poTransferData);
			}
			//步骤集
			else if(poObject instanceof TestStepSet[])
			{
				System.out.println("javaToNative:TestStepSet");
				mbIsVerbs = false;
				mbIsTestStepSet = true;
				javaToNativeIsStepSet((TestStepSet[])poObject, poTransferData);
			}
		}
	}

	/**
	 * 自定义关键字JAVATONATIVIE
	 * @param poTestVerbs
	 * @param poTransferData
	 */
	private void javaToNativeIsVerbs(TestVerbs[] poTestVerbs, TransferData poTransferData)
	{
		System.out.println("要转换的是TestVerbs");
		try
		{
			ByteArrayOutputStream oOutSteam = new ByteArrayOutputStream();
			DataOutputStream oWrite = new DataOutputStream (oOutSteam);
			// The flags go first so nativeToJava can choose the decoder before reading any record.
			oWrite.writeBoolean(mbIsVerbs);
			oWrite.writeBoolean(mbIsTestStepSet);
			byte[] oDataByte;

			// Each verb is written as its id string, then its list of id/value string pairs;
			// unlike steps, it has no comment. For example, one verb "V1" with a parameter "a"="b"
			// gives 2 flag bytes + 4+2 for the id + 4 for the count + 4+1 + 4+1 = 22 bytes.
			for(int i=0;i<poTestVerbs.length;i++)
			{
				//获取id值
				oDataByte = poTestVerbs[i].getId().getBytes();
				oWrite.writeInt(oDataByte.length);
				oWrite.write(oDataByte);

				//获取参数
				ArrayList<TestParam> oParams = poTestVerbs[i].getParams();
				oWrite.writeInt(oParams.size());
				for(int j=0;j<oParams.size();j++)
				{
					TestParam oParam = oParams.get(j);
					oDataByte = oParam.getId().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);

					oDataByte = oParam.getValue().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);
				}
			}

			// DataOutputStream writes straight through to the byte stream, so the array taken
			// before close already holds every byte.
			byte[] oBuffer = oOutSteam.toByteArray();
			oWrite.close();
			// An IOException before this point skips this hand-off, so the TransferData gets no
			// data and only a stack trace is printed.
			super.javaToNative(oBuffer, poTransferData);
			System.out.println("转换完成");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 步骤JAVATONATIVIE
	 * @param poTestStep
	 * @param poTransferData
	 */
	private void javaToNativeIsStep(TestStep[] poTestStep, TransferData poTransferData)
	{
		try
		{
			System.out.println("要转换的是TestStep");
			ByteArrayOutputStream oOutSteam = new ByteArrayOutputStream();
			DataOutputStream oWrite = new DataOutputStream (oOutSteam);
			oWrite.writeBoolean(mbIsVerbs);
			oWrite.writeBoolean(mbIsTestStepSet);
			byte[] oDataByte;

			System.out.println("步骤长度为："+poTestStep.length);

			// An empty array still yields the two flag bytes, which nativeToJavaDoStep decodes as
			// an empty step array.
			for( int i=0; i<poTestStep.length; i++)
			{
				//获取步骤
				//获取id值
				oDataByte = poTestStep[i].getId().getBytes();
				//用DataOutputStream的writeInt方法向流中写入int 值的4个字节
				oWrite.writeInt(oDataByte.length);
				oWrite.write(oDataByte);

				//获取步骤的comment
				oDataByte = poTestStep[i].getComment().getBytes();
				oWrite.writeInt(oDataByte.length);
				oWrite.write(oDataByte);

				//获取参数
				ArrayList<TestParam> oParams = poTestStep[i].getParams();
				oWrite.writeInt(oParams.size());
				for(int j=0;j<oParams.size();j++)
				{
					TestParam oParam = oParams.get(j);
					oDataByte = oParam.getId().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);

					oDataByte = oParam.getValue().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);
				}
			}


			byte[] oBuffer = oOutSteam.toByteArray();
			oWrite.close();
			super.javaToNative(oBuffer, poTransferData);
			System.out.println("转换完成");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 步骤集JAVATONATIVIE
	 * @param poTestStepSet
	 * @param poTransferData
	 */
	private void javaToNativeIsStepSet(TestStepSet[] poTestStepSet, TransferData poTransferData)
	{
		try
		{

			System.out.println("执行javaToNativeIsStepSet");
			ByteArrayOutputStream oOutSteam = new ByteArrayOutputStream();
			DataOutputStream oWrite = new DataOutputStream (oOutSteam);
			oWrite.writeBoolean(mbIsVerbs);
			oWrite.writeBoolean(mbIsTestStepSet);
			byte[] oDataByte;

			for( int i=0; i<poTestStepSet.length; i++)
			{
				System.out.println("1、转换步骤集");
				TestStepSet oStepSet = poTestStepSet[i];
				//获取步骤集
				//获取name值
				oDataByte = oStepSet.getName().getBytes();
				oWrite.writeInt(oDataByte.length);
				oWrite.write(oDataByte);

				//获取步骤集的comment
				oDataByte = oStepSet.getComment().getBytes();
				oWrite.writeInt(oDataByte.length);
				oWrite.write(oDataByte);

				System.out.println("2、转换步骤");
				//获取步骤
				ArrayList<IStep> oSteps = oStepSet.getTestSteps();
				// The step count comes from the list size, and every element is then cast to
				// TestStep, so a set holding another IStep kind throws ClassCastException out of
				// javaToNative. For example, a set named "N" with an empty comment and no steps
				// takes 4+1 + 4+0 + 4 = 13 bytes after the flags.
				oWrite.writeInt(oSteps.size());

				for(int j=0;j<oSteps.size();j++)
				{
					TestStep oStep=(TestStep) oSteps.get(j);
					//获取id值
					oDataByte = oStep.getId().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);

					//获取步骤的comment
					oDataByte = oStep.getComment().getBytes();
					oWrite.writeInt(oDataByte.length);
					oWrite.write(oDataByte);

					System.out.println("3、转换参数");
					//获取参数
					ArrayList<TestParam> oParams = oStep.getParams();
					oWrite.writeInt(oParams.size());
					for(int k=0;k<oParams.size();k++)
					{
						TestParam oParam = oParams.get(k);
						oDataByte = oParam.getId().getBytes();
						oWrite.writeInt(oDataByte.length);
						oWrite.write(oDataByte);

						oDataByte = oParam.getValue().getBytes();
						oWrite.writeInt(oDataByte.length);
						oWrite.write(oDataByte);
					}
				}

			}

			byte[] oBuffer = oOutSteam.toByteArray();
			oWrite.close();
			// Prints true here, since the buffer always holds at least the two flag bytes.
			System.out.println(checkByteArray(oBuffer));
			System.out.println(isSupportedType(poTransferData));
			super.javaToNative(oBuffer, poTransferData);
			System.out.println("转换完成");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
    
	/**
	 * True only for a non-null, non-empty byte array. It is used just for the diagnostic print in
	 * javaToNativeIsStepSet.
	 */
	boolean checkByteArray(Object object) {
		if (object == null || !(object instanceof byte[]) || ((byte[])object).length == 0) {
			return false;
		}
		return true;
	}
	@Override
	public Object nativeToJava(TransferData poTransferData) 
	{
		System.out.println("执行nativetojava方法");
		if(isSupportedType(poTransferData))
		{
			// The superclass returns the raw bytes, or null when nothing can be read, and null
			// ends the paste with a null result.
			byte[] oBuffer = (byte[])super.nativeToJava(poTransferData);
			if(oBuffer==null)
			{
				return null;
			}
			// The flags come from the data, not from the last copy made here.
			mbIsVerbs = oBuffer[0] != 0;
			mbIsTestStepSet = oBuffer[1] != 0;
			// The readers below see only records, starting at offset 0 of the copied array.
			oBuffer = Arrays.copyOfRange(oBuffer, 2, oBuffer.length);

			//步骤集
			if(mbIsTestStepSet && !mbIsVerbs)
			{
				System.out.println("nativeToJava:步骤集");
				return nativeToJavaDoStepSet(oBuffer);
			}
			//步骤
			else if (!mbIsTestStepSet && !mbIsVerbs)
			{
				System.out.println("nativeToJava:步骤");
				return nativeToJavaDoStep(oBuffer);
			}
			//自定义关键字
			else if (!mbIsTestStepSet && mbIsVerbs)
			{
				System.out.println("nativeToJava:自定义关键字");
				return nativeToJavaDoVerbs(oBuffer);
			}
		}
		return null;
	}

	/**
	 * 步骤集NATIVIETOJAVA
	 * @param poBuffer
	 * @return
	 */
	private Object nativeToJavaDoStepSet(byte[] poBuffer)
	{
		// Starts empty, so a payload with no records after the flags returns a zero-length array
		// rather than null.
		TestStepSet[] oPasteData = new TestStepSet[0];
		int iSize,iLen;
		byte[] bData;
		
		try
		{
			System.out.println("执行nativeToJavaDoStepSet方法");
			ByteArrayInputStream oInStream = new ByteArrayInputStream(poBuffer);
			DataInputStream oRead = new DataInputStream (oInStream);
			
			// Each pass decodes one whole set in the order javaToNativeIsStepSet wrote it: name,
			// comment, step count, then each step's id, comment and parameter pairs.
			while( oRead.available()>0 )
			{
				//步骤集
				System.out.println("可读取的字节数（估）："+oRead.available());
				//name
				iSize = oRead.readInt();
				byte[] bName = new byte[iSize];
				int nameLen=oRead.read(bName);
				
	
				System.out.println("步骤集名字读完了name:"+(new String( bName, 0, nameLen)));
				

				
				//comment
				iSize = oRead.readInt();
				byte[] bComment = new byte[iSize];
				int commmentLen=oRead.read(bComment);

				System.out.println("步骤集备注读完了comment:"+(new String(bComment, 0, commmentLen)));
				
				// The set is built from the name, with the other two constructor arguments null.
				// Its comment and steps are filled in afterwards.
				TestStepSet oData = new TestStepSet(new String(bName), null, null);
				oData.setComment(new String(bComment));


				ArrayList<IStep> oDataStep = new ArrayList<IStep>();
				//读取总步骤数
				iLen = oRead.readInt();	
				System.out.println("复制时步骤总数为："+iLen);
				
				for( int i=0; i<iLen; i++ )
				{
					//读取步骤id
	    			iSize = oRead.readInt();	
	    			bData = new byte[iSize];
	    			// read方法返回值为读取数据长度
	    			int stepIdLen=oRead.read(bData);
	    			String sId = new String(bData);
	    			
	    			System.out.println("第"+(i+1)+"个步骤id读完了"+"id:"+(new String(bData, 0, stepIdLen))); 
	    			
	    			//读取步骤的comment
	    			iSize = oRead.readInt();
	    			bData = new byte[iSize];

	    			int stepNameLen=oRead.read(bData);

	    			String sComment = new String(bData);
	    			System.out.println("第"+(i+1)+"个步骤comment读完了"+"comment:"+(new String(bData, 0, stepNameLen))); 

		    		// Each step is linked back to the set being rebuilt through setParent. Its
		    		// parameters are attached as one list through setParams, after all of them are
		    		// read.
		    		TestStep oStep = new TestStep(sId);
		    		oDataStep.add(oStep);
					oStep.setComment(sComment);
					oStep.setParent(oData);	
		    		

		    		//读取每个步骤的参数列表
	    	    		
		    		ArrayList<TestParam> oDataStepParam = new ArrayList<TestParam>();
		    		//读取该步骤的参数个数
		    		int iLenParams=oRead.readInt();
		    		System.out.println("该步骤总共有"+iLenParams+"个参数");

	    			for( int j=0; j<iLenParams; j++ )
	    			{
		    			iSize = oRead.readInt();
		    			System.out.println("id长度:"+iSize);
		    			byte[] bDataParam = new byte[iSize];
                        oRead.read(bDataParam);		    			
		    			String sIdParam = new String(bDataParam);
		    			System.out.println("第"+(j+1)+"个参数id读完了"+"id:"+sIdParam); 
		    			
		    			iSize = oRead.readInt();
		    			System.out.println("value长度:"+iSize);
		    			bDataParam = new byte[iSize];
                        oRead.read(bDataParam);	
		    			String sValueParam = new String(bDataParam);
		    			System.out.println("第"+(j+1)+"个参数value读完了"+"value:"+sValueParam); 

		    			TestParam oParam = new TestParam(sIdParam);
		    			oParam.setValue(sValueParam);
		    			oDataStepParam.add(oParam);
	    			}
	    			//将读取到的[第i个步骤合并成的数据]参数写入到 当前 Step中。
		    		oStep.setParams(oDataStepParam);
				}
				//将读取到的[步骤集]合并成的数据放入步骤集中
				oData.setTestSteps(oDataStep);
				

				//将读取到的数据放入成员数据中
				//复制需要的成员数据
				System.out.println("需要复制的步骤集的数量："+(oPasteData.length+1));
				// Grows the result by one slot per record, keeping records in the order they were
				// written. Each record costs one array copy.
				TestStepSet[] oNewData = new TestStepSet[oPasteData.length+1];
				System.arraycopy(oPasteData,0,oNewData,0,oPasteData.length);
				oNewData[oPasteData.length] = oData;
				oPasteData = oNewData;
				
				// Prints the name, step count, emptiness and hasChildren of every set decoded so
				// far, on each pass.
				for (TestStepSet tsSet : oPasteData) {
					System.out.println(tsSet.getName());
					System.out.println(tsSet.getTestSteps().size());
					System.out.println(tsSet.getTestSteps().isEmpty());
					System.out.println(tsSet.hasChildren());
					
				}

				System.out.println();
			}

			oRead.close();
			return oPasteData;
		}
		catch(IOException e){
			// A truncated payload makes readInt throw EOFException, which is an IOException, so
			// the whole paste yields null rather than a partial array.
			return null;
		}
	}

	/**
	 * 步骤NATIVIETOJAVA
	 * @param poBuffer
	 * @return
	 */
	private TestStep[] nativeToJavaDoStep(byte[] poBuffer)
	{
		TestStep[] oPasteData = new TestStep[0];
		int iSize,iLen;
		byte[] bData;
		
		try
		{
			ByteArrayInputStream oInStream = new ByteArrayInputStream(poBuffer);
			DataInputStream oRead = new DataInputStream (oInStream);
			
			// Same loop as the step-set reader, one step per pass: id, comment, parameter count,
			// then id/value pairs. Parameters are added one by one with addParam.
			while( oRead.available()>0 )
			{
				//id
				iSize = oRead.readInt();
				byte[] bId = new byte[iSize];
				oRead.read(bId);
				
				//comment
				iSize = oRead.readInt();
				byte[] bComment = new byte[iSize];
				oRead.read(bComment);
				
				TestStep oData = new TestStep(new String(bId));
				oData.setComment(new String(bComment));

				//读取总参数个数
				iLen = oRead.readInt();			
				for( int i=0; i<iLen; i++ )
				{
	    			iSize = oRead.readInt();	
	    			bData = new byte[iSize];
	    			// read方法返回值为读取数据长度
	    			oRead.read(bData);
	    			String sId = new String(bData);
	    			
	    			iSize = oRead.readInt(); 	
	    			bData = new byte[iSize];
	    			oRead.read(bData);
	    			String sValue = new String(bData);
	    			
		    		TestParam oParam = new TestParam(sId);
					oParam.setValue(sValue);
					oData.addParam(oParam);
				}
				
				//复制需要的成员数据
				TestStep[] oNewData = new TestStep[oPasteData.length+1];
				System.arraycopy(oPasteData,0,oNewData,0,oPasteData.length);
				oNewData[oPasteData.length] = oData;
				oPasteData = oNewData;				
			}
			
			oRead.close();
			return oPasteData;
		}
		catch(IOException e){
			// Any IOException, including running out of bytes mid-record, discards what was
			// already decoded.
			return null;
		}
	}
	
	/**
	 * 自定义关键字NATIVIETOJAVA
	 * @param poBuffer
	 * @return
	 */
	private TestVerbs[] nativeToJavaDoVerbs(byte[] poBuffer)
	{
		TestVerbs[] oPasteData = new TestVerbs[0];
		int iSize,iLen;
		byte[] bData;
		
		try
		{
			ByteArrayInputStream oInStream = new ByteArrayInputStream(poBuffer);
			DataInputStream oRead = new DataInputStream (oInStream);
			
			while( oRead.available()>0 )
			{
				//id
				iSize = oRead.readInt();
				byte[] bId = new byte[iSize];
				oRead.read(bId);
			
				// Verb records carry no comment, so the int after the id is the parameter count,
				// matching javaToNativeIsVerbs.
				TestVerbs oData = new TestVerbs(new String(bId));

				//读取总参数个数
				iLen = oRead.readInt();			
				for( int i=0; i<iLen; i++ )
				{
	    			iSize = oRead.readInt();	
	    			bData = new byte[iSize];
	    			// read方法返回值为读取数据长度
	    			oRead.read(bData);
	    			String sId = new String(bData);
	    			
	    			iSize = oRead.readInt(); 	
	    			bData = new byte[iSize];
	    			oRead.read(bData);
	    			String sValue = new String(bData);
	    			
		    		TestParam oParam = new TestParam(sId);
					oParam.setValue(sValue);
					oData.addParam(oParam);
				}
				
				//复制需要的成员数据
				TestVerbs[] oNewData = new TestVerbs[oPasteData.length+1];
				System.arraycopy(oPasteData,0,oNewData,0,oPasteData.length);
				oNewData[oPasteData.length] = oData;
				oPasteData = oNewData;				
			}
			
			oRead.close();
			return oPasteData;
		}
		catch(IOException e){
			// As with the other readers, a failed read returns null, not the verbs decoded so far.
			return null;
		}
	}
	
}
