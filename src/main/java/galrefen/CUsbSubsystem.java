package galrefen;

import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

import usbdrv.UsbNative;

/**
 * Worker thread that polls the USB device. It queues outgoing parameter changes and sends them one
 * at a time, each waiting for a "B" reply. Received lines are parsed as "B", "AT" or "I"
 * telegrams.
 */
public class CUsbSubsystem extends Thread implements IDataInfoListener {
	
	// Whenever an instance of CUsbSubsystem is created, 'this' is stored 
	// in myInstance.
	private static CUsbSubsystem myInstance;
	
	
	/**
	 * Returns the most recently constructed instance, or null before any exists.
	 */
	public static CUsbSubsystem getInstance() {
		return myInstance;
	}
	
	
	/** Constructs a CUsbSubsystem and starts its thread. */
	public CUsbSubsystem() {
		myInstance = this;
		CParameter.addAllChangeListener(this);
		
		// Started last, so myInstance and the listener registration are already in place when
		// run() begins. run() never returns.
		this.start();
	}
	
    public final static int STATE_IDLE = 0;
    public final static int STATE_OPENED = 1;
	
    
    public void run() {
    	int state = STATE_IDLE;
    	Date t = new Date();
    	while(true) {
    		switch(state) {
    		case STATE_IDLE:
    			System.out.println("State Idle");
    			try {
    				Thread.sleep(300);
    			} catch (InterruptedException ex) {
    			}
    			// In idle, the device list is rescanned every 300 ms until a product string
    			// matches.
    			int anz = UsbNative.SI_GetNumDevices();
    	    	System.out.println("Anz Devices:" + anz);
    	    	for (int i = 0; i < anz; i++) {
    	    		String id = UsbNative.SI_GetProductString(i, 4);
        	    	System.out.println("Product Id:" + id);
        	    	if (id.equalsIgnoreCase("0f91")) {
        	    		// Timeouts are set before SI_Open, and the baud rate only after it, on the
        	    		// shared static handle.
        	    		state = STATE_OPENED;
        	    		boolean res = UsbNative.SI_SetTimeouts(100, 1000);
        	    		System.out.println("Set Timout=" + res);
        	    		res = UsbNative.SI_Open(hand);
        	    		System.out.println("Open=" + res);
        	    		res = UsbNative.SI_SetBaudRate(hand, 9600);
        	    		System.out.println("Set Baudrate=" + res);
        	    	}
    	    	}
    			break;
    		case STATE_OPENED:
    			byte[] buffer = new byte[256];
    			int erg = UsbNative.SI_Read(hand, buffer, buffer.length);
    			if (erg > 0) {
    				data_read(buffer, erg);
    			}
    			// poll the device once per second; a write error drops back to idle
    			if ((new Date()).getTime() > t.getTime() + 1000) {
    				erg = UsbNative.SI_Write(hand, "C\n\r".getBytes(), 3);
    				System.out.println("Write: erg=" + erg);
    				System.out.println("Write Err=" + UsbNative.SI_GetError());
                    if (UsbNative.SI_GetError() != 0) {
             			state = STATE_IDLE;
        			}
    				t = new Date();
    			}
    			work_send_queue();
    			break;
    		}
    		if ((new Date()).getTime() > letztes_telegramm + 1000) {
    			if (old_state != 1) {
    				informListeners(1);
    			}
    			old_state = 1;
    		} else {
    			if (old_state != 2) {
    				informListeners(2);
    			}
			old_state = 2;
			}
    	}
    }
    
    byte[] linebuffer = new byte[1000];
    int linebuffer_pos = 0;
	public static int hand = 0;
    
    /**
     * Bytes are collected into lines. Zero bytes are skipped, and CR or LF ends a line, so "\r\n"
     * also yields an empty line. Bytes past 1000 are dropped until the next terminator.
     */
    public void data_read(byte[] buffer, int len) {
    	for (int i = 0; i < len; i++) {
    		byte z = buffer[i];
    		if (z != 0) {
    			if (z == '\r' || z == '\n') {
    				String line = new String(linebuffer, 0, linebuffer_pos);
    				System.out.println("neue Zeile:" + line);
    				if (CUpdateHandler.upload_active) {
    					CUpdateHandler.MyInstance.StringRecive(line);
    				} else {
    					StringRecive(line);
    				}
    				linebuffer_pos = 0;
    			} else {
    				if (linebuffer_pos < linebuffer.length)
    					linebuffer[linebuffer_pos++] = z;
    			}
    		}
    	}
    }
    
    private boolean param_ack = true;
    int param_ack_timeout = 0;
    /**
     * Called once per opened-state loop. Parameter 999 carries special commands instead of a
     * value.
     */
    public void work_send_queue() {
    	if(sendQueue.size() >0) {
    		CAdjustment adjustment = (CAdjustment) sendQueue.get(0);

    		CParameter parameter = CParameter.getParameterFromId(adjustment.getParameter());
    		if (adjustment.getParameter() == 999) {
    			// spezieller Befehl
    			switch(adjustment.getValue()) {
    			case 1:
        			try{
    					UsbNative.SI_Write(hand, "A\n".getBytes(),2);
                         }catch(Exception ex){}
    				sendQueue.remove(0);
    			break;
    			}
    		} else {
	    		// Only one parameter change is in flight. param_ack is set again by a "B" reply or
	    		// by the timeout below.
	    		if (param_ack) {
	    			param_ack = false;
	    			param_ack_timeout = 0;
	    			//integratet long protocol optimization
		    		if (parameter.sendSerialOptimize)
		    			adjustment = getLastQueueElement(adjustment);
		    		else sendQueue.remove(0);
		    		String s = CSerialSubsystem.genOutInfo(adjustment.getParameter(), adjustment.getValue());
		    		
		    		try{
    					UsbNative.SI_Write(hand, (s + "\n").getBytes(),s.length()+1);
                         }catch(Exception ex){}
		    		System.out.println("Sende:" + s);
		    		informListenersActive(0);
	    		}
	    	}	
    	}
    	if (!param_ack) {
    		// Counts loop passes, not time. After more than 200 passes without a reply, it reports
    		// 2, shows an error and allows the next send.
    		if (param_ack_timeout++ > 200) {
    			// timeout
    			informListenersActive(2);
    			JOptionPane.showMessageDialog(null, CMainClass.messages.getString("MsgTransmitError"), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
    			System.out.println("Timeout!");
    			param_ack = true;
    		}
    	}
    	
    }
    
    public void StringRecive(String buffer) {
    	
    	if (buffer.indexOf(";") >= 0) {
    		// csum
    		String S_csum = buffer.substring(buffer.indexOf(";") + 1);
    		// A missing or non-numeric checksum becomes -1, which never equals a value masked to
    		// 0..255.
    		int icsum = 0;
    		try {
    			icsum = Integer.parseInt(S_csum);
    		} catch (NumberFormatException ex) {
    			icsum = -1;
    		}
    		buffer = buffer.substring(0, buffer.indexOf(";") + 1);
    		// The sum runs over the text up to and including ';'. Example: "A;" is 65+59=124, so
    		// "A;124" passes.
    		int csum = 0;
    		for (int k = 0; k < buffer.length(); k++) {
    			csum = csum + buffer.charAt(k);
            
    		}
    		csum = csum & 255;
    		buffer = buffer.substring(0, buffer.indexOf(";"));
    		if (csum != icsum) {
    			System.out.println("Checksumerror bei empfangenen Daten!" + buffer);
    			return; // csum
    		}
    	}
    	
    	//Buffer has no Checksumm
    	if (buffer.startsWith("B") && !buffer.startsWith("BOO") && !buffer.startsWith("B:")) {
    		param_ack = true;
    		informListenersActive(1);
    		try {
    		// x is taken before the leading letter is cut off. Example: "B12:1" gives x=3, param
    		// "12", value "1". A line without ':' throws and is ignored.
    		int x = buffer.indexOf(":");
    		buffer = buffer.substring(1);
    		String param_str = buffer.substring(0, x - 1);
    		String value_str = buffer.substring(x);
            
    		Integer.parseInt(param_str);
    		int status = Integer.parseInt(value_str);
            
    		switch (status) {
    			case 1:
    				informListenersActive(1);
    				break;
    			case 2:
    				informListenersActive(1);
    				break;
    			case 3:
    				informListenersActive(3);
    				break;
    		}
    		} catch (Exception ex) {
    		}
    		informListenersActive(1);
    	}
        
    	if (buffer.startsWith("AT")) {
    		letztes_telegramm = System.currentTimeMillis();
    	}
        if (buffer.startsWith("I")) {
    		try {
	    		int x = buffer.indexOf(":");
	    		buffer = buffer.substring(1);
	    		String param_str = buffer.substring(0, x - 1);
	    		String value_str = buffer.substring(x);
	    		int param = Integer.parseInt(param_str);
	    		int value = Integer.parseInt(value_str);
	    		letztes_telegramm = System.currentTimeMillis();
	
	    		// Tagged 441 so that newValue does not queue this value back to the device.
	    		CParameter.adjustParameter(new CAdjustment(441, param, value));
    		} catch (Exception e) {
    			
    		}
        }
    }
    
    int old_state = -1;
    /**
     * Ignored in simulation mode and for adjustments that came from this class (source 441).
     */
    public void newValue(CParameter parameter, CAdjustment adjustment) {
    	if (CMainClass.PortSimulationMode) {
    		return;
    	}
        if (adjustment.getSourceID() != 441) {
        	if (parameter.sendSerial) {
        		System.out.println(
        				"Serial Info: parameter ="
        				+ parameter.id + " Adj = " + adjustment.getValue());
        		addQueue(new CAdjustment(441, parameter.id, adjustment.getValue()));
        	}
        }
    }
    
    /** 
     * Checks if there is already an Adjustment to the same parameter in the Queue.
     * If there is an Entry with same parameter the new Command will replace the old
     * 
     * this is fuction is used for optimization
     * 
     * @param adjustment the new commando that should esnt out
     * @return Committando That should be send out
     */
    public synchronized CAdjustment getLastQueueElement(CAdjustment adjustment) {
    	// Removes every queued entry for the same parameter, the head included, and returns the
    	// last one. Example: [p5=1, p7=2, p5=3] sends p5=3 and leaves [p7=2].
    	CAdjustment result = adjustment;
    	
    	for(int i = 0; i < sendQueue.size(); i++) {
    		CAdjustment candidate = (CAdjustment)sendQueue.get(i);
    		if (candidate.getParameter()==adjustment.getParameter()) {
    			// New parameter replaeces the old.
    			result = candidate;
    			// Remove old
    			sendQueue.removeElementAt(i);
    			// One element lesser in the list.
    			i--;
    		}
    	}
    	return result;
    }
    
    
    
    /** Vector used as Queue for bidirectional sending. */
    private Vector sendQueue = new Vector();
    
    /** 
     * Adds an CAdjustment object to the Queue. Objects are removed 
     * when they are sent out. 
     * 
     * @param adjustment CAdjustment that should be send out.
     */
    public synchronized void addQueue(CAdjustment adjustment) {
    	sendQueue.add(adjustment);
    }
    

    

	
  /**
   * informs all Listeners with Mode.
   * 
   * @see ISerialStateListener
   * @param my_state see  ISerialStateListener
   */
  public void informListeners(int my_state)
  {   
  for(int i=0;i<Listeners.size();i++)
  {
    ISerialStateListener listener = (ISerialStateListener)Listeners.get(i);
    listener.stateChanged(my_state);
  }
  }
  
  /**
   * informs all Listeners Actuivy
   * 
   * @see ISerialStateListener
   * @param my_state see  ISerialStateListener
   */
  public void informListenersActive(int my_state)
  {   
  for(int i=0;i<Listeners.size();i++)
  {
    ISerialStateListener listener = (ISerialStateListener)Listeners.get(i);
    listener.stateActive(my_state);
  }
  }

  /** List for the  ISerialStateListener objects*/
  private Vector Listeners = new Vector();
  
  /**
   * Adds a ISerialStateListener to the state events.
   *
   * @param listener The ISerialStateListener to add
   */
  public void addStateListener(ISerialStateListener listener)
  {
    Listeners.add(listener);
    // A new listener immediately receives the current link state, which is -1 before the first
    // loop.
    listener.stateChanged(old_state);
  }
	

    
 
 private int my_state = STATE_OPENED;
 private long letztes_telegramm = System.currentTimeMillis();

} // class CUsbSubsystem
