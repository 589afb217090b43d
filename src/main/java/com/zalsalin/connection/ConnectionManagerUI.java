package com.zalsalin.connection;

import com.zalsalin.unirem.gui.URFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Provides the user with the status and ability to cancel or retry the connection event. 
 */
public class ConnectionManagerUI extends JDialog {
	public static final int CANCEL = 0; 
	public static final int RETRY  = 1; 
	
	private JLabel taskLabel;
	private JTextArea statusLabel;
	private JProgressBar progressBar;
	
	private JPanel mainPanel;
	
	private JPanel buttonPanel;
	private JButton cancelButton;
	private String statusText = "";
	private String taskText = "";
	private JButton retryButton;
	private JPanel progressBarPanel;
	
	private int result = CANCEL; 

	
	public ConnectionManagerUI() {
		super(URFrame.instance(), "Connection Progress", true);
		init();
		pack();
		setSize(new Dimension(Math.max(450, getSize().width), getSize().height));
		super.setLocationRelativeTo(URFrame.instance());
	}
	
	private void init() { 
		setLayout(new BorderLayout(10,10));
		add(getMainPanel(), BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	}
	
	private JPanel getMainPanel() { 
		if (mainPanel == null) { 
			mainPanel = new JPanel();
			
			mainPanel.setLayout(new BorderLayout(5,5));
			
			JPanel subPan = new JPanel();
			subPan.setLayout(new GridLayout(2,1, 5,5));
			subPan.add(getTaskLabel());
			subPan.add(getProgressBar());
			
			mainPanel.add(new JScrollPane(getStatusLabel()), BorderLayout.CENTER);
			
			mainPanel.add(subPan, BorderLayout.NORTH);
			
			mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		}
		return mainPanel;
	}
	
	private JLabel getTaskLabel() { 
		if (taskLabel == null) { 
			taskLabel = new JLabel("");
		}
		
		taskLabel.setText(taskText);
		
		return taskLabel;
	}
	
	private JPanel getProgressBarPanel() { 
		if (progressBarPanel == null) { 
			progressBarPanel = new JPanel();
			progressBarPanel.add(getProgressBar());
		}
		
		return progressBarPanel;
	}
	
	private JProgressBar getProgressBar() { 
		if (progressBar == null) { 
			progressBar = new JProgressBar();
		}
		
		return progressBar;
	}
	
	private JTextArea getStatusLabel() { 
		if (statusLabel == null) { 
			statusLabel = new JTextArea();
			statusLabel.setWrapStyleWord(true);
			statusLabel.setColumns(30);
			statusLabel.setRows(10);
			statusLabel.setEditable(false);
			statusLabel.setLineWrap(true);
			statusLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
		}
		
		return statusLabel;
	}
	
	private JPanel getButtonPanel() { 
		if (buttonPanel == null) { 
			buttonPanel = new JPanel(); 
			buttonPanel.add(getRetryButton());
			retryButton.setEnabled(false);
			buttonPanel.add(getCancelButton());
		}
		return buttonPanel;
	}
	
	private JButton getCancelButton() { 
		if (cancelButton == null) { 
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					result = CANCEL;
					setVisible(false);
				}				
			});
		}
		return cancelButton; 
	}
	
	private JButton getRetryButton() { 
		if (retryButton == null) { 
			retryButton = new JButton("Retry");
			retryButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					result = RETRY;
					setVisible(false);
				}				
			});
		}
		return retryButton; 
	}
	
	/**
	 * Appends a line on the status log. 
	 * @param status status to append (adds newline)
	 */
	public void setStatusText(String status) { 
		getStatusLabel().append(status);
		getStatusLabel().append("\n");
	}
	
	/**
	 * Sets the text of the task label with the provided string. And sets the progress bar to 0. 
	 * @param task descrip of task to perform 
	 */
	public void setTaskText(String task) { 
		taskText = task; 
		getTaskLabel().setText(taskText);
		getProgressBar().setValue(0);
	}
	
	/**
	 * Sets the number of tasks that will be worked on until the connection is complete. 
	 * @param tasks
	 */
	public void setNumberTasks(int tasks) { 
		getProgressBar().setMaximum(tasks);
		getProgressBar().setMinimum(1);
		getProgressBar().setValue(1);
	}
	
	/**
	 * Increments the progress by one (1). 
	 */
	public void incrementProgress() { 
		getProgressBar().setValue(getProgressBar().getValue()+1);
	}
	
	/**
	 * Used to enable the retry button when a failure in the connection process is detected. 
	 * @param enable true to enable the retry button, false to disable the button. 
	 */
	public void enableRetry(boolean enable) { 
		getRetryButton().setEnabled(enable);
	}
	
	 
	 
	/**
	 * Causes the dialog to appear. (inhalted until user or program dismisses dialog.)
	 * @return ConnectionManagerUI.CANCEL or ConnectionManagerUI.RETRY values responding to the buttons which might be selected
	 */
	public int showDialog() { 
		result = CANCEL;
		
		setVisible(true);
		
		// clears text after retry. 
		getStatusLabel().setText("");
		
		// returns control to calling object. 
		return result; 
	}
}
