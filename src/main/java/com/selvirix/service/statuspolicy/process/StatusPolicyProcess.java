/*
 * Drives a device-status policy cycle as a lazily created singleton, handling all of its messages
 * on one background looper thread. A heartbeat request starts a worker thread with the user and
 * handler, and the handler consumes heartbeat responses, server configuration lists and exceptions
 * by message code. If a response's two fingerprints match the stored ones, the saved configuration
 * is reused; otherwise the fingerprints are stored and the configuration is fetched. The server
 * state kept from the response is then compared with the local state to choose a transition, whose
 * action codes are reported and executed.
 */
package com.selvirix.service.statuspolicy.process;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selvirix.application.GlobalApp;
import com.selvirix.common.InodeException;
import com.selvirix.common.Logger;
import com.selvirix.common.MdmPolicyUtils;
import com.selvirix.database.DBDeviceStatusParam;
import com.selvirix.database.DBInodeParam;
import com.selvirix.entity.InodeResouceInfo;
import com.selvirix.entity.User;

import java.util.ArrayList;
import java.util.List;

public class StatusPolicyProcess 
{
	/**
	 * Bound to the looper of mOfflineThread in the constructor, so every handleMessage call runs
	 * one at a time on that single thread.
	 */
	private Handler mHandler;

	final static int MSG_SEND_HEARBEAT = 1;
	final static int MSG_HEARTBEAT_RESPONSE = 2;
	final static int MSG_SERVER_CONFIG = 3;
	final static int MSG_ACTION_RESULT = 4;
	final static int MSG_CLIENT_STATE = 5;
	final static int MSG_INFO_REPORT = 7;
	final static int MSG_EXCEPTION = 99;

	/**
	 * Shared by every worker thread; its name and domain are reloaded from storage on each
	 * heartbeat before the thread starts.
	 */
	private User mUser = new User();
	
	/**
	 * Set from each heartbeat response and read again when a configuration message arrives, so the
	 * configuration path depends on a heartbeat response having been handled first.
	 */
	private String mServerState;
	
	private HandlerThread mOfflineThread = new HandlerThread("offlineThread");

	public static StatusPolicyProcess instance()
	{
		return StatusPolicyProcessInstance.instance;
	}
	
	public void start()
	{
		mHandler.sendEmptyMessage(MSG_SEND_HEARBEAT);
	}
	
	/**
	 * dtime goes to sendEmptyMessageDelayed, so it is in milliseconds.
	 */
	public void startdelayed(int dtime)
	{
		mHandler.sendEmptyMessageDelayed(MSG_SEND_HEARBEAT, dtime);
	}

	@SuppressWarnings("unchecked")
	private Handler createHandler(Looper looper)
	{
		Handler handler = new Handler(looper)
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case MSG_SEND_HEARBEAT:
					mUser.setUserName(DBInodeParam.getEMOuserName());
					mUser.setDomainDescription(DBInodeParam.getADdomain());
					sendHeartbeat();
					break;
				case MSG_HEARTBEAT_RESPONSE:
					handleHeartBeatProcess((InodeResouceInfo)msg.obj);
					break;
				case MSG_SERVER_CONFIG:
					handleManageStatusParProcess((List<DeviceStateParam>) msg.obj);
					break;
				case MSG_INFO_REPORT:
					handleChangeableInfoProcess();
					break;
				case MSG_EXCEPTION:
					handleException((Exception) msg.obj);
					break;
				default:
					break;
				}
			}
		};

		return handler;
	}
	
	private void handleHeartBeatProcess(InodeResouceInfo resInfo)
	{
		if(resInfo != null)
		{
			mServerState = resInfo.getDeviceStatus();
			String finger1 = DBInodeParam.getDeviceStatusFinger();
			String finger2 = DBInodeParam.getStatusConfigFinger();
			// Both stored fingerprints must exist, so a missing one counts as a change and forces
			// a configuration fetch. Because equals is called on the stored values, a null
			// fingerprint in the response also fails the match.
			boolean isSameFinger = (finger1 != null && finger2 != null);
			if(isSameFinger)
			{
				isSameFinger = (finger1.equals(resInfo.getDeviceStatusFinger())
						&& finger2.equals(resInfo.getStatusConfigFinger()));
			}
			
			if(isSameFinger)
			{
				processCheck(mServerState, DBInodeParam.getDeviceStatus(), DBDeviceStatusParam.getOldDeviceStatusParam());
			}
			else
			{
				DBInodeParam.saveDeviceStatusFinger(resInfo.getDeviceStatusFinger());
				DBInodeParam.saveStatusConfigFinger(resInfo.getStatusConfigFinger());
				getServerConfig();
			}
		}
	}
	
	private void handleManageStatusParProcess(List<DeviceStateParam> config)
	{
		// The list is persisted first, so a later heartbeat with matching fingerprints can reuse
		// it without fetching again.
		DBDeviceStatusParam.saveOldServerConfig(config);
		processCheck(mServerState, DBInodeParam.getDeviceStatus(), config);
	}
	
	private void handleException(Exception exception)
	{
		if(exception != null)
		{
			if(exception instanceof InodeException)
			{
				InodeException e = (InodeException) exception;
				Logger.writeLog("state", 4,
						"InodeException " + e.getErrorCode() + "  " +  e.getErrorMsg());
			}
			else
				Logger.writeLog("state", 4, exception.toString());
		}
	}
	
	private void sendHeartbeat()
	{
		// Each request starts a fresh Thread with mUser and mHandler, which keeps blocking work
		// off the looper thread.
		Thread th = new HeartBeatThread(mUser, mHandler);
		th.start();
	}
	
	private void getServerConfig()
	{
		Thread th = new ManageStatusParThread(mUser, mHandler);
		th.start();
	}
	
	private void sendClientState(String state)
	{
		Thread th = new ManageStatusThread(mUser, state, mHandler);
		th.start();
	}
	
	private void sendActionResult(List<OfflineAction> actionlist)
	{
		Thread th = new ActionResThread(mUser, actionlist, mHandler);
		th.start();
	}
	
	private void handleChangeableInfoProcess()
	{
		
	}
	
	private void executeActions(List<OfflineAction> actionlist)
	{
		if(actionlist != null)
		{
			for(OfflineAction offAction:actionlist)
			{
				// Actions run in list order, and each one is logged before it executes.
				Logger.writeLog("state", 4, "execute action " + offAction.getActionCode());
				
				MdmPolicyUtils.executeAction(GlobalApp.getInstance(),
						offAction.getActionCode(), null);
			}
		}
	}
	
	private void processCheck(String serverState, String clientState, List<DeviceStateParam> config)
	{
		//如果本次心跳设备状态与上次状态发生变化
		if(!TextUtils.isEmpty(serverState) && !serverState.equalsIgnoreCase(clientState))
		{
			//如果本地已处于远程擦除状态，不改变设备状态，启动擦除流程
			if(clientState.equalsIgnoreCase("repeal"))
			{
				// The stored state stays repeal here, so a later heartbeat that also reports
				// repeal takes the same-state branch and clears the parameters.
				GlobalApp.getInstance().getMdmProcess().startRepealProcess();
			}
			else
				moveToState(serverState, config);
		}
		else//如果相同
		{
			//且上次状态为远程擦除，清除参数
			if(clientState.equalsIgnoreCase("repeal"))
				DBInodeParam.clearInodeParam();
			else
				checkSelfState(config);
		}
	}
	
	/**
	 * Type 1 entries hold an expiry time in epoch milliseconds. Type 2 entries hold a day count,
	 * compared against whole days since the last online time. For example, 3.5 days offline gives
	 * lostTime 3 by integer division, so a date of 3 marks the device lost.
	 */
	private void checkSelfState(List<DeviceStateParam> config)
	{
		if(config != null)
		{
			for(DeviceStateParam param:config)
			{
				String targetState = null;
				long cTime = System.currentTimeMillis();
				switch(param.getType())
				{
				case 1:
					// A date of zero or below disables the rule.
					if(0 < param.getDate() && param.getDate() < cTime)
					{
						targetState = "invalid";
						DBInodeParam.saveDeviceStatus(targetState);
					}
					break;
					
				case 2:
					long lastTime = DBInodeParam.getOnlineTime();
					long lostTime = (cTime - lastTime) / (1000 * 60 * 60 * 24);
					if(0 < param.getDate() &&
						(param.getDate() < lostTime || param.getDate() == lostTime))
					{
						targetState = "lost";
						DBInodeParam.saveDeviceStatus(targetState);
					}
					break;
				}
				
				if(!TextUtils.isEmpty(targetState))
				{
					sendClientState(targetState);//报状态
					moveToState(targetState, config);//切库状态
				}
			}
		}
	}
	
	private void moveToState(String state, List<DeviceStateParam> config)
	{
		// The type codes 10, 11 and 12 tag each OfflineAction, and any other state keeps 0. Within
		// this method result is always 1.
		int type = 0;
		int result = 1;
		long execTime = System.currentTimeMillis();
		if("invalid".equalsIgnoreCase(state))
		{
			type = 10;
		}
		else if("lost".equalsIgnoreCase(state))
		{
			type = 11;
		}
		else if("unenrol".equalsIgnoreCase(state)
				|| "repeal".equalsIgnoreCase(state))
		{
			type = 12;
		}
		//持久化当前库状态
		DBInodeParam.saveDeviceStatus(state);
		
		List<Integer> codelist = getActionListByState(config, state);

		// Lost, unenrol and repeal get code 100 added once, but only when the configuration has an
		// entry for that state. With no entry, codelist is null and nothing is reported or
		// executed.
		if(codelist != null && (type == 11 ||
				type == 12) &&
				!codelist.contains(100))
		{
			codelist.add(100);
		}
		
		//回传并执行动作
		if(codelist != null && !codelist.isEmpty())
		{
			List<OfflineAction> actionList = new ArrayList<OfflineAction>();
			for(int code:codelist)
			{
				OfflineAction offAction = new OfflineAction(type, code, result, execTime);
				actionList.add(offAction);
			}
		
			// Results are sent before execution starts, and both use the same list.
			sendActionResult(actionList);
			executeActions(actionList);
		}
	}
	
	/**
	 * 根据状态查找配置中对应类型的动作码列表，未找到配置时返回null
	 */
	private List<Integer> getActionListByState(List<DeviceStateParam> config, String state)
	{
		// The mapping to types 1, 2 and 3 matches the types checked in checkSelfState. An
		// unrecognised state stays 0 and matches only an entry of type 0.
		int type = 0;
		if("invalid".equalsIgnoreCase(state))
		{
			type = 1;
		}
		else if("lost".equalsIgnoreCase(state))
		{
			type = 2;
		}
		else if("unenrol".equalsIgnoreCase(state)
				|| "repeal".equalsIgnoreCase(state))
		{
			type = 3;
		}
		
		List<String> strlist = null;
		
        if (config != null)
        {
        	for(DeviceStateParam param:config)
        	{
        		if(param.getType() == type)
        		{
        			// The first entry with a matching type wins, and later duplicates are ignored.
        			strlist = param.getActionList();
        			break;
        		}
        	}
        }
	    
		if(strlist != null)
		{
			List<Integer> codes = new ArrayList<Integer>();
			for(String str:strlist)
			{
				try
				{
					// Entries that are not numbers are skipped silently. For example,
					// ["100","x","7"] gives [100, 7].
					Integer code = Integer.parseInt(str);
					codes.add(code);
				}
				catch(Exception e){ }
			}
			return codes;
		}
		else
			return null;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// Stops the looper thread when the instance is collected.
		mOfflineThread.quit();
		super.finalize();
	}
	
	private StatusPolicyProcess()
	{
		// The thread must be started before getLooper, which blocks until the looper exists.
		mOfflineThread.start();
		mHandler = createHandler(mOfflineThread.getLooper());
	}

	private static final class StatusPolicyProcessInstance
	{
		/**
		 * The holder class creates the instance on the first instance() call, and the JVM's class
		 * initialisation makes that creation happen once.
		 */
		private static final StatusPolicyProcess instance = new StatusPolicyProcess();
	}

}
