/*
 * Owns the serial connection to the controller and runs a background loop about every 10 ms. The
 * loop sends a "C" watchdog line every 2 seconds and sends queued parameter changes one at a time,
 * each waiting for an acknowledgement, and it tracks whether telegrams are still arriving.
 * Parameter changes from other sources arrive through newValue and go into sendQueue. Incoming
 * lines arrive through StringRecive, which checks their checksum, treats "B" lines as
 * acknowledgements and applies "I" lines to parameters. State changes and send activity go to
 * ISerialStateListener objects as numeric codes.
 */
package galrefen;

import java.util.Vector;

import javax.swing.JOptionPane;

import nativeserial.Port;
import nativeserial.Portlist;
import nativeserial.ReadListener;

// Startet Thread wo serielle Kommunikation stattfindet
// 

public class CSerialSubsystem extends Thread implements IDataInfoListener, ReadListener{

	
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed instance, or
	 * null before any has been made.
	 */
	private static CSerialSubsystem myInstance;
	
	/**
	 * Tags adjustments made here so that newValue can tell its own echoes from changes made
	 * elsewhere.
	 */
	private int mySourceId;
	public static Port p=null;
	
	private long letztes_telegramm = System.currentTimeMillis();
	private long cyclic_test = System.currentTimeMillis();
	private Vector sendQueue =new Vector();
	
	/**
	 * Link state: 1 means no telegram in the last second, 2 means telegrams are arriving; each
	 * change is sent to the listeners.
	 */
	private int state =1; // 1: keine Telegramme  2: Telegramme empfangen
	
	/**
	 * Only one telegram is in flight at a time: sending clears this flag, and it is set again by a
	 * "B" acknowledgement or by the timeout.
	 */
	private boolean param_ack=true; // Muss auf true gesetzt sein sonst gehen keine Daten raus !
	int param_ack_timeout=0;
	
	private Vector Listeners=new Vector();
	
	public CSerialSubsystem(){
		myInstance=this;
		mySourceId=++CUiObjectParameter.id_count;	
		
		CParameter.addAllChangeListener(this);
		
		startPort();
		
		start();
	}
	

	public void stopPort(){
		if (p!=null){ p.Close();
			// Listeners get code 4 when the port closes and code 3 when it opens.
			informListeners(4);			
		}
		p=null;
	}

	
	
	public void startPort(){
		
		if (CMainClass.PortSimulationMode){return;}
		
		// An override port is used once and then cleared, so the next start uses the port selected
		// in the port list.
		if (CMainClass.overridePort != null){
			p=new Port(CMainClass.overridePort);
			CMainClass.overridePort = null;
		}else{
			p=new Port(Portlist.getInstance().getSelectedPort());
		}
		System.out.println("Oeffne Port "+p.getName());
		// Etwas warten vor dem Oeffnen
		try{Thread.sleep(500);}catch(InterruptedException ex){}
		
		if (p.Open()){
			p.Setup(9600,0);
			p.StartReadThread(this);
			System.out.println("geoeffent "+p.getName());
			informListeners(3);			
		}else{
			// When the port fails to open, p is left null, so the run loop skips the watchdog and
			// nothing is written by the guarded send.
			JOptionPane.showMessageDialog(null,CMainClass.messages.getString("MsgPortError1")+" "+p.getName()+" "+CMainClass.messages.getString("MsgPortError2"), "Fehler", JOptionPane.ERROR_MESSAGE);
			p=null;
		}		
	}
	
	public Port getPort(){
		return p;
	}
	public String getOpenPortName(){
		if (p!=null){return p.getName();}else{return "<none>";}
	}
	
	public static CSerialSubsystem getInstance(){
		return myInstance;
	}
	
	// S<adresse>:<Value>;<checksumme>
	public static String genOutInfo(int adresse,int value){
		// Checksum is the sum of the char codes of "S<adresse>:<value>;" kept to 0-255 and
		// appended in decimal: for adresse 1 and value 2, "S1:2;" sums to 299, and 299 & 0xff =
		// 43, giving "S1:2;43".
		String telegram = "S"+adresse+":"+value+";";		
		int csum = 0;
		for (int k = 0;k<telegram.length();k++){
			csum+=telegram.charAt(k);			
		}
		csum=csum&0xff;
		telegram=telegram+""+csum;
		return telegram;
	}

	
	public void run(){
		while(true){

			// WatchDogPing alle 2 sec
			if (System.currentTimeMillis()-cyclic_test > 2000){
				cyclic_test = System.currentTimeMillis();
				// No watchdog is sent while a firmware upload is using the connection.
				if (!CUpdateHandler.upload_active){
					if (p!=null){
						try{
							System.out.println("Sende C");
							p.Write("C\n");
						}catch(Exception ex2){
							ex2.printStackTrace();
						}
					}
				}
			}
			
			if (sendQueue.size()>0){
				CAdjustment adjustment = (CAdjustment)sendQueue.get(0);
				CParameter par =  CParameter.getParameterFromId(adjustment.getParameter());
				
				// Ein besonderer Wert geht nicht uber Aknowledge
				if (adjustment.getParameter()==999){
					
					switch (adjustment.getValue()){
						case 1:							
							try{
								p.Write("A\n");
							}catch(Exception ex2){	}								
							sendQueue.remove(0);
						break;					

					}
					
				}else if (param_ack){
					param_ack=false;
					param_ack_timeout=0;
					
					// With sendSerialOptimize, every queued change for that parameter is removed
					// and only the last value is sent, which reduces the traffic from fast
					// repeated changes.
					if (par.sendSerialOptimize){
						adjustment = getLastQueueElement(adjustment);
					}else{
						sendQueue.remove(0);
					}

					String telegram = genOutInfo(adjustment.getParameter(),adjustment.getValue());
					try{
						p.Write(telegram+"\n");
					}catch(Exception ex2){	}				
					System.out.println("Sende:"+telegram);
					informListenersActive(0);
				}
			}
			
//			gesendet     =  0
//			acknowledged =  1
//			timeout	     =  2
//		    watchdog_test=  3
			
			// Aknowledge Handler
			if (!param_ack){
				// Counts loop passes of about 10 ms each, so about 2 seconds without an
				// acknowledgement gives code 2 and an error dialog; the dialog blocks this loop
				// until it is closed.
				if (param_ack_timeout++>200){
					informListenersActive(2);
			
					JOptionPane.showMessageDialog(null, CMainClass.messages.getString("MsgTransmitError"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);					
					System.out.println("Timeout!");
					param_ack=true; // Timeout Passt halt weiter				
				}					
			}
		
			try{Thread.sleep(10);}catch(InterruptedException ex){ex.printStackTrace();}	
			
			switch (state){
				// letztes_telegramm is set only by "I" telegrams, so only they keep the link in
				// state 2.
				case 1: if (System.currentTimeMillis()-letztes_telegramm < 1000){state=2;informListeners(state);} break;
				case 2: if (System.currentTimeMillis()-letztes_telegramm > 1000){state=1;informListeners(state);} break;			
			}							
		}
	}
	
	public void informListeners(int my_state){ 
		for (int i = 0; i < Listeners.size(); i++){
			ISerialStateListener listener = (ISerialStateListener)Listeners.get(i);
			listener.stateChanged(my_state);
		}
	}
	
	public void informListenersActive(int my_state){ 
		for (int i = 0; i < Listeners.size(); i++){
			ISerialStateListener listener = (ISerialStateListener)Listeners.get(i);
			listener.stateActive(my_state);
		}
	}
	
	
	public synchronized CAdjustment getLastQueueElement(CAdjustment adjustment){
		// Synchronized with addQueue; the i-- makes the same index be checked again after a
		// removal. For a queue [P5=1, P7=3, P5=4] this returns P5=4 and leaves [P7=3].
		CAdjustment ret = adjustment;

		for (int i = 0;i<sendQueue.size();i++){
			CAdjustment queued = (CAdjustment)sendQueue.get(i);
			if (queued.getParameter() == adjustment.getParameter()){
				ret = queued;
				sendQueue.removeElementAt(i);
				i--;
			}
		}
		return ret;
	}
	
	public synchronized void addQueue(CAdjustment adjustment){
		sendQueue.add(adjustment);
	}
	
	// Nur die Interfaceobjekte addieren sich selber in die Queue
	public void newValue(CParameter parameter,CAdjustment adjustment){

		if (CMainClass.PortSimulationMode){return;}

		// Values that StringRecive applied from the device carry this source id, so they are not
		// sent back to it.
		if (adjustment.getSourceID() == mySourceId) {
			return;
			// Igonorieren	
		} 
		 
		if (parameter.sendSerial){
			
			addQueue(new CAdjustment(mySourceId,parameter.id,adjustment.getValue()));
		}
	}

	public void StringRecive(String buffer){
		
		System.out.println("----->"+buffer);
		
			// Parameter Nachricht
			if (buffer.indexOf(";") >= 0){
				String S_csum = buffer.substring(buffer.indexOf(";") + 1);
				int icsum;
				try{
					// A checksum that is not a number becomes -1, which can never equal the
					// computed 0-255 sum, so that line is dropped.
					icsum = Integer.parseInt(S_csum);
				}catch (NumberFormatException ex){icsum = -1;}
				// The sum covers the text up to and including the first ';', the same as
				// genOutInfo; lines without ';' are not checked at all.
				buffer = buffer.substring(0, buffer.indexOf(";") + 1);
				int csum = 0;
				for (int k = 0; k < buffer.length(); k++){
					csum += buffer.charAt(k);
				}
				csum = csum & 0xff;
				buffer = buffer.substring(0, buffer.indexOf(";"));
				if (csum != icsum){
					System.out.println("Checksumerror bei empfangenen Daten!" + buffer);				
					return;
				}
			}
			
			// Hier testen ob B1..3
			if ((buffer.startsWith("B")) && (!buffer.startsWith("BOO"))&& (!buffer.startsWith("B:"))){
				param_ack = true;
				informListenersActive(1);
				try{
				int colon = buffer.indexOf(":");
				// The colon index was taken before the leading letter is removed, so colon-1 ends
				// the parameter and colon points just past the colon: "B12:3" gives "12" and "3".
				buffer = buffer.substring(1);
				String param_str = buffer.substring(0, colon - 1);
				String value_str = buffer.substring(colon);				
				Integer.parseInt(param_str);				
				int status = Integer.parseInt(value_str);				
				switch (status){
					case 1:	informListenersActive(1); break;
					case 2: informListenersActive(1);break;
					case 3:	informListenersActive(3);break;
				}
				}catch(Exception ex2){
				}
				// Code 1 is always reported last, even after status 3 or when parsing fails.
				informListenersActive(1);
			}
						
			if (buffer.startsWith("I")){
				try{

					int colon = buffer.indexOf(":");						
					buffer = buffer.substring(1);
					String param_str = buffer.substring(0,colon-1);
					String value_str= buffer.substring(colon);
	
					int param = Integer.parseInt(param_str);				
					int value = Integer.parseInt(value_str);	
					
					letztes_telegramm=System.currentTimeMillis();
					
					// Applied with this subsystem's own source id, so newValue does not queue it
					// back to the device: "I105:42" sets parameter 105 to 42.
					CParameter.adjustParameter(new CAdjustment(mySourceId,param,value));
				}catch(Exception ex2){
				}
			}
	}	


	public void addStateListener(ISerialStateListener listener){
		Listeners.add(listener);
		// A new listener gets the current link state at once instead of waiting for the next
		// change.
		listener.stateChanged(state);
	}
	

	
	
}
