/*
 * Connects a device on a background thread while a modal progress dialog blocks the caller, and
 * repeats when the user presses Retry. The attempt starts the transport, then the protocol,
 * passing this manager so each can report status, task text and progress. On success it marks the
 * connection connected and hides the dialog; on failure it shuts down what was started and enables
 * Retry.
 */
package com.zalsalin.connection;

import com.zalsalin.unirem.device.Device;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ConnectionManager {
	private static Logger logger = Logger.getLogger(ConnectionManager.class); 
	
	private static final ConnectionManager instance = new ConnectionManager(); 
	
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	
	private ConnectionManagerUI ui = new ConnectionManagerUI();
	
	private ConnectionManager() {
		
	}
	
	public static synchronized ConnectionManager instance() { 
		return instance;
	}
	
	public void connect(final Device device, final Connection connection) { 
		int result = ConnectionManagerUI.RETRY;
		boolean connected = false;
		
		// Ends once connected, or once showDialog returns CANCEL, which it also does when a
		// successful attempt hides the dialog.
		while (result == ConnectionManagerUI.RETRY && !connected) { 
			ui.enableRetry(false);
			connection.setDevice(device);
			ui.setTaskText("Connecting to "+ device.getUserName() +" [" + device.getDeviceName()+"] on "+connection.getTransport().getName()+"...");
			ui.setNumberTasks(6);

			Callable<Boolean> connectorTask = new Callable<Boolean>(){
				public Boolean call() throws Exception {
					return attemptConnection(device, connection);
				}				
			};
			
			// Submitted before showDialog because the modal dialog blocks this thread until it is
			// hidden.
			Future<Boolean> fut = exec.submit(connectorTask); 

			result = ui.showDialog();
			
			try {
				// Blocks until the attempt finishes, even after Cancel; an exception leaves
				// connected false.
				connected = fut.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			
		}		
	}
	
	
	private boolean attemptConnection(Device device, Connection connection) { 
		boolean ok = false; 
		
		boolean tranOK = connection.getTransport().startup(this);
		
		if (tranOK) { 
			// The protocol is started only after the transport succeeded, so a failure here shuts
			// down both.
			boolean protOK = connection.getProtocol().startup(this);
			if (protOK) { 
				connection.setStatus(ConnectionStatus.CONNECTED);
				// on the event thread, so that a dialog not yet shown is hidden once it is
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ui.setVisible(false);
					}
				});
				ok = true; 
			} else { 
				connection.getProtocol().shutdown();
				connection.getTransport().shutdown();
				ui.enableRetry(true);
			}
		} else { 
			connection.getTransport().shutdown();
			ui.enableRetry(true);
		}
		
		
		return ok; 
	}
	
	/**
	 * Sets the status text on the information box. 
	 * @param status
	 */
	public void setStatusText(String status) { 
		ui.setStatusText(status);
		logger.info(status);
	}
	
	/**
	 * Sets the text in the task box
	 * @param task
	 */
	public void setTaskText(String task) { 
		ui.setTaskText(task);
	}
	
	/**
	 * Increments the progress bar by one. 
	 */
	public void incrementProgress() { 
		ui.incrementProgress();
	}

}
