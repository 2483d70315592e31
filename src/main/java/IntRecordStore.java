/*
 * Keeps one int per record of a named RMS record store, stored as the four big-endian bytes
 * DataOutputStream writes. Each method opens the store itself, creating it if absent, and closes
 * it before returning.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class IntRecordStore
{
private IntRecordStore() {}	//Static methods only

/**
 * If the record ID is invalid, a four-byte zero record is added and 0 is returned, so the first
 * read on a new store yields 0.
 */
public static int readRecordInt(String recordName,int recordIndex) throws
	RecordStoreNotOpenException,
	InvalidRecordIDException,
	RecordStoreException
	{
	int res=0;
	
	DataInputStream dis=null;

	RecordStore rs=RecordStore.openRecordStore(recordName,true);
	
	byte[] data;
	try
		{
		data= rs.getRecord(recordIndex);
		}
	catch (InvalidRecordIDException e)
		{
		data=new byte[]{0,0,0,0};			
		rs.addRecord(data, 0, data.length);
		rs.closeRecordStore();
		return 0;
		}
	
	try
	  	{
    	final ByteArrayInputStream bais = new ByteArrayInputStream(data);
	    dis = new DataInputStream(bais);
		// If the record holds fewer than four bytes, readInt fails and the empty catch leaves the
		// result at 0.
		res=dis.readInt();
        dis.close();
        bais.close();
		}
	catch(IOException e)
		{
		}
	
	rs.closeRecordStore();

	return res;
	}
	
public static void writeRecordInt(String recordName,int recordIndex, int integerValue) throws IOException,
	RecordStoreNotOpenException,	
	InvalidRecordIDException,
	RecordStoreFullException,
	RecordStoreException
	{
	final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(baos);
	byte[] data;

	RecordStore rs=null;
	
	rs=RecordStore.openRecordStore(recordName,true);
	
	dos.writeInt(integerValue);
	
	data= baos.toByteArray();
	dos.close();
	baos.close();

	try
		{
		// setRecord only overwrites an existing record, so the ID must already exist; the store is
		// closed even when this throws.
		rs.setRecord(recordIndex, data, 0, data.length);
		}
	finally
		{
		rs.closeRecordStore();
		}
	}
}
