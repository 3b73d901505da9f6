/*
 * Drives one application on a secure element through SwpSimCardManager. Most public methods check
 * their hex-string inputs and build a command APDU as a hex string: four header bytes, usually a
 * one-byte length, then the data. They send it with transmitApdu for the aid given to the
 * constructor and map the last four hex chars of the reply, the status word, to a numeric code
 * through the CommonMethods converters. initCard must run first on each instance, because it is
 * the only place the card manager field is set. Bad input mostly yields 6 or the text "0006"
 * without a card call. Several calls build on one another: CreateApplication runs OpenApplication,
 * WriteEF and WritePIN in turn, the data-file methods go through OperateData, and the JSON results
 * combine slices of GetAppInfo and GetSpaceInfo replies.
 */
package gsta.com.ui;

import android.content.Context;
import android.text.format.DateFormat;

import gsta.com.callback.OMAServiceCallBack;
import gsta.com.common.CommonMethods;
import gsta.com.common.Converts;
import gsta.com.common.LogUtil;
import gsta.com.common.SecurityUtil;
import gsta.com.manager.SwpSimCardManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DxUProtect {
	/**
	 * Read only by initCard, which hands it to SwpSimCardManager.getSwpSimCardManager.
	 */
	private Context context;
	/**
	 * Each instance keeps the aid given to its own constructor.
	 */
	private String aid;
	/**
	 * Stays null until initCard runs, and every method that reaches the card dereferences it, so
	 * initCard has to come first.
	 */
	private SwpSimCardManager swpSimCardManager;
	/**
	 * Stores context and aid only; the card manager is left unset here.
	 */
	public DxUProtect(Context context, String aid) {
		super();
		this.context = context;
		this.aid = aid;
	}

	/**
	 * 当前时间减8小时后距1970-01-01 00:00:00的秒数
	 */
	private static long getTimestamp() throws ParseException {
		// The same formatter reads both the shifted clock text and the epoch text in the default
		// time zone, so the subtraction measures the gap between two wall-clock readings rather
		// than a raw epoch value.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// The clock reading is moved back eight hours before formatting; the token and OTP methods
		// divide the result by 30 to get a time step.
		calendar.add(Calendar.HOUR, -8);
		// Formatting to whole seconds drops the milliseconds, so the division by 1000 below leaves
		// no remainder.
		String T1 = (String)DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar);
		String T0 = "1970-01-01 00:00:00";
		LogUtil.e("dxUProtect", "T1 is:  " + T1 + " T0 is: " + T0);
		// For example, a shifted reading 100 seconds after the epoch text gives (100000 − 0) /
		// 1000 = 100.
		long T = (simpleDateFormat.parse(T1).getTime() - simpleDateFormat.parse(T0).getTime()) / 1000;
		LogUtil.e("dxUProtect", "T is:  " + T);
		return T;
	}
	
	/**
	 * @Description 改PC值
	 *                 成功返回0x0000
	 * @param newPC
	 * @param oldPC
	 * @return
	 */
	public int ChangePC(String newPC, String oldPC)
	{
		// Either value empty returns 6 without contacting the card.
		int pclen1 = newPC.length();
		int pclen2 = oldPC.length();
		if (pclen1 == 0 || pclen2 == 0) {
			return 6;
		}
		// 补长
		if (pclen1%2 != 0) {
			newPC = newPC + "F";
		}
		if (pclen2%2 != 0) {
			oldPC = oldPC + "F";
		}
		// The data is the new value, an FF separator byte, then the old value; new "123" and old
		// "4567" become "123F" + "FF" + "4567", 10 hex chars, so the length byte is 5.
		String tempStr = newPC + "FF" +oldPC;
		int tempstr_len = tempStr.length();
		// P1 is 01 and P2 00; the length byte counts bytes, that is hex chars divided by two.
		String sendstr = "805c0100" + CommonMethods.Int2HexStr(tempstr_len/2, 2) + tempStr;
        //发送命令给SE
        String apduResponseStr = swpSimCardManager.transmitApdu(aid, sendstr, true);
        LogUtil.e("dxUProtect", "ChangePIN apduResponseStr is : " + apduResponseStr);
        // Only the trailing four hex chars decide the result, and ChangePC maps them with
        // tokenResConvert whatever the outcome.
        String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		int res = CommonMethods.tokenResConvert(status);
		return res;
	}
	/**
	 * 成功返回0x0000
	 * @Description 改PIN（内部）
	 * @param flag
	 *             flag==1时按token错误码转换
	 * @param newPIN
	 * @param oldPIN
	 * @return
	 */
	public int ChangePIN(int flag, String newPIN, String oldPIN)
	{
		// Same padding and layout as ChangePC; empty values return 6 before any command is built.
		int pinlen1 = newPIN.length();
		int pinlen2 = oldPIN.length();
		if (pinlen1 == 0 || pinlen2 == 0) {
			return 6;
		}
		// 补长
		if (pinlen1%2 != 0) {
			newPIN = newPIN + "F";
		}
		if (pinlen2%2 != 0) {
			oldPIN = oldPIN + "F";
		}
		String tempStr = newPIN + "FF" +oldPIN;
		int tempstr_len = tempStr.length();
		// flag becomes P2 and also picks the status mapping: 1 uses tokenResConvert, any other
		// value commonResConvert.
		int p1 = flag;
		// For example flag 1, new "12345" and old "1234" give data "12345F" + "FF" + "1234", 12
		// hex chars, so the command is 805c00 + 01 + 06 + data.
		String sendstr = "805c00" + CommonMethods.Int2HexStr(p1, 2) + CommonMethods.Int2HexStr(tempstr_len/2, 2) + tempStr;
        //发送命令给SE
        String apduResponseStr = swpSimCardManager.transmitApdu(aid, sendstr, true);
        LogUtil.e("dxUProtect", "ChangePIN apduResponseStr is : " + apduResponseStr);
        String status =apduResponseStr.substring(apduResponseStr.length() - 4);
        int res;
        if (p1 == 1) {
        	res = CommonMethods.tokenResConvert(status);
		} else {
			res = CommonMethods.commonResConvert(status);
		}
		return res;
	}
	
	/**
	 * @Description 关闭应用
	 * @param
	 * @return
	 */
	public void CloseApplication()
	{
		// Same manager call as CloseContainer and DisConnectDev; the three differ only in their
		// log line.
		swpSimCardManager.closeChannelAndSession();
        LogUtil.e("dxUProtect", "--------CloseApplication-------");
	}
	
	/**
	 * @Description 关闭容器
	 * 
	 * @param
	 * @return
	 */
	public void CloseContainer()
	{
		swpSimCardManager.closeChannelAndSession();
        LogUtil.e("dxUProtect", "---------CloseContainer---------");
	}
	
	/**
	 * @Description close SEService
	 * @param
	 *            
	 * @return
	 */
	public void CloseSEService()
	{
		// Uses closeCard rather than the channel-and-session close used by the other close
		// methods.
		swpSimCardManager.closeCard();
		LogUtil.e("dxUProtect", "SEService is shutdown");
	}
	
	/**
	 * @Description compare nomac data
	 * @param DataID 
	 *                  明文hex（不大于32长度）
	 * @param Data
	 *            明文hex
	 * @throws JSONException 
	 * @return
	 */
	public byte[] CompareData(String DataID, String Data) throws JSONException {
		//比较
		JSONObject jsonData = new JSONObject();
		LogUtil.d("dxUProtect", "CompareData type is Nomac ");
		// DataID must be 2 to 32 hex chars of even length and Data non-empty and even; otherwise
		// the ASCII bytes of "0006" come back.
		int dataIDLen = DataID.length();
		int dataLen = Data.length();
		if (dataIDLen%2 != 0 || dataIDLen > 32 || dataLen%2 != 0 || dataIDLen == 0 || dataLen == 0) {
			LogUtil.d("dxUProtect", "Input error DataID is: " + DataID + " Data " + Data);
			return "0006".getBytes();
		}

		// The payload holds two length-prefixed fields; DataID "0A0B" and Data "112233" give "02"
		// + "0A0B" + "03" + "112233", 14 hex chars, so the command length byte is 7.
		String tempString = CommonMethods.Int2HexStr(DataID.length()/2, 2) + DataID + 
		CommonMethods.Int2HexStr(Data.length()/2, 2) + Data;

		// Sent directly with the header OperateData would use for method 1 in plain mode, so the
		// reply is kept raw and a bare four-char status word means failure.
		String sendstr = "80d20100" + CommonMethods.Int2HexStr(tempString.length()/2, 2) + tempString;
		String apduResponseStr;
		LogUtil.d("dxUProtect", "send data is: " + sendstr);
		apduResponseStr = swpSimCardManager.transmitApdu(aid, sendstr, true);
		LogUtil.e("dxUProtect", "OperateData apduResponseStr is : " + apduResponseStr);
		// Any reply longer than four chars is read as success, and its first two bytes are taken
		// as free space.
		if (4 != apduResponseStr.length()) {
			String FreeSpace = apduResponseStr.substring(0, 4);
			// Costs one more card round trip; chars 2 to 12 of the app-info reply span what
			// GetCTPassInfo splits into Version, SycFlag and AlgFlag.
			String infostr = GetAppInfo(0, (byte)0);
			String Info = infostr.substring(2, 12);
			LogUtil.d("dxUProtect", "FreeSpace is: " + FreeSpace + " Info" + Info);
			//返回空余空间长度和应用信息
			jsonData.put("FreeSpace", FreeSpace);
			// Stored under the key SycFlag here, while WriteData and DeleteData store the same
			// slice under Info.
			jsonData.put("SycFlag", Info);
			return jsonData.toString().getBytes();
		} else {
			// A result of 0xff from commonResConvert is treated as unmapped and re-mapped by
			// sigleResConvert; the code goes back as four hex chars in ASCII bytes.
			int res = CommonMethods.commonResConvert(apduResponseStr);
			if (res == 0xff) {
				res = CommonMethods.sigleResConvert(apduResponseStr);
			}
			//返回错误代码
			String result = CommonMethods.Int2HexStr(res, 4);
			return result.getBytes();
		}
	}
	
	/**
	 * @Description 连接设备
	 * @param
	 * @return
	 */
	public int ConnectDev()
	{
		// Selects the application by this instance's aid, converted to raw bytes by str2bytes, and
		// maps the trailing status word with commonResConvert.
		String res = swpSimCardManager.selectApplication(CommonMethods.str2bytes(aid));
		LogUtil.e("dxUProtect", "----------ConnectDev----------");
        String status =res.substring(res.length() - 4);
        LogUtil.e("dxUProtect", "send apdu res: " + res);
        return CommonMethods.commonResConvert(status);
	}
	
	/**
	 * @Description 创建应用	
	 * @param AppID
	 *            hex，超过4位截断
	 * @param UserPIN
	 *            明文
	 * @param UserPINRetry
	 *            PIN重试次数
	 * @return
	 */
	public int CreateApplication(String AppID, String UserPIN, int UserPINRetry)
	{
		//创建
		int pinlen1 = UserPIN.length();
		// pinlen1 holds the length before padding, so an empty PIN is still caught by the check
		// below.
		if (pinlen1%2 != 0) {
			UserPIN = UserPIN + "F";
		}
		// AppID is cut to four hex chars (two bytes), and tempID is measured after the cut.
		if (AppID.length() > 4) {
			AppID = AppID.substring(0, 4);
		}
		int tempID = AppID.length();
		if (tempID == 0 || pinlen1 == 0) {
			return 6;
		}
		ArrayList<String> parameter = new ArrayList<String>();
		// For AppID "1001" the payload is "1001" + "000F00" + "0A01" + "004F" + "02" + "1001" +
		// "5001030F", 32 hex chars, so the length byte is 16 (0x10).
		String tempStr = AppID + "000F00" + "0A01" + "004F" + CommonMethods.Int2HexStr(tempID/2, 2) + AppID + "5001030F";
		// The header shares its first three bytes with CreateContainer and WriteEF; only P2
		// differs (01 here, 07 and 06 there).
		String sendstr = "80e00001" + CommonMethods.Int2HexStr(tempStr.length()/2, 2) + tempStr;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, sendstr, true);
		LogUtil.e("dxUProtect", "CreateApplication apduResponseStr is : " + apduResponseStr);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		int res = CommonMethods.commonResConvert(status);
		if (res != 0) {
			LogUtil.e("dxUProtect", "CreateApplication Failed!");
			return res;
		}
		// The next steps run in order and stop at the first non-zero code: select the new
		// application, write the default EF, then write the user PIN with its retry count; no step
		// here removes an application that was created before a later failure.
		res = OpenApplication(AppID);
		if (res != 0) {
			LogUtil.e("dxUProtect", "OpenApplication Failed!");
			return res;
		}
		res = WriteEF();
		if (res != 0) {
			LogUtil.e("dxUProtect", "Write KeyEF Failed!");
			return res;
		}
		res = WritePIN(UserPIN, UserPINRetry);
		if (res != 0) {
			LogUtil.e("dxUProtect", "Write UserPIN Failed!");
			return res;
		} else {
			LogUtil.e("dxUProtect", "CreateApplication Success!");
		}
		return 0;
	}
	
	/**
	 * @Description 创建容器
	 * @param ContainerID
	 *            明文hex，超过4位截断
	 * @param ContainerPIN
	 * 			       容器PIN
	 * @return
	 */
	public int CreateContainer(String ContainerID, String ContainerPIN)
	{
		// The emptiness and even-length checks use the lengths measured before the cut, while the
		// payload uses ContainerID after it is cut to four hex chars.
		int containerIDLen = ContainerID.length();
		int containerPINLen = ContainerPIN.length();
		if (containerIDLen > 4) {
			ContainerID = ContainerID.substring(0, 4);
		}
		if (containerIDLen == 0 || containerPINLen == 0 || containerIDLen%2 != 0 || containerPINLen%2 != 0) {
			return 6;
		}
		// ID "0001" and PIN "1234" give 4 + 4 + 8 + 2 + 2 + 4 = 24 hex chars, so the length byte
		// is 12 (0x0C).
		String tempString = ContainerID + ContainerPIN + "0f0f0101"+"00"+CommonMethods.Int2HexStr(ContainerID.length()/2, 2) + ContainerID;
		String sendstr = "80e00007" + CommonMethods.Int2HexStr(tempString.length()/2, 2) + tempString;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, sendstr, true);
		LogUtil.e("dxUProtect", "CreateContainer apduResponseStr is : " + apduResponseStr);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		int res = CommonMethods.commonResConvert(status);
		return res;
	}
	
	/**
	 * @Description 删除应用
	 * @param flag
	 *            =0:指定应用;=1:删除全部应用
	 * @param AppName
	 *            hex，超过4位截断
	 * @return
	 */
	public int DeleteApplication(int flag, String AppName)
	{
		//Delete
		String apduStr = "";
		// appnamelen keeps the length before the cut, and the name check applies even when flag is
		// 1.
		int appnamelen = AppName.length();
		if (appnamelen > 4) {
			AppName = AppName.substring(0, 4);
		}
		if (appnamelen == 0 || appnamelen%2 != 0) {
			return 6;
		}
		// flag 0 sends the name with a length byte under P1 00; flag 1 sends the four header bytes
		// alone with P1 01.
		if (flag == 0) {
			apduStr = "800e0000" + CommonMethods.Int2HexStr(AppName.length()/2, 2) + AppName;
		} else if (flag == 1) {
			apduStr = "800e0100";
		}
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		LogUtil.e("dxUProtect", "DeleteApplication apduResponseStr is : " + apduResponseStr);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		int res = CommonMethods.commonResConvert(status);
		return res;
	}
	
	/**
	 * @Description 删除容器
	 * @param ContainerID
	 *            明文hex，超过4位截断
	 * @return
	 */
	public int DeleteContainer(String ContainerID)
	{
		//Delete
		int tempID = ContainerID.length();
		// The length checks use the length before the cut to four hex chars.
		if (tempID > 4) {
			ContainerID = ContainerID.substring(0, 4);
		}
		if (tempID == 0 || tempID%2 != 0) {
			return 6;
		}
		// Same instruction as DeleteApplication, with P2 01 addressing a container ID.
		String apduStr = "800e0001" + CommonMethods.Int2HexStr(ContainerID.length()/2, 2) + ContainerID;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		LogUtil.e("dxUProtect", "DeleteContainer apduResponseStr is : " + apduResponseStr);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		int res = CommonMethods.commonResConvert(status);
		return res;
	}
	
	/**
	 * @Description delete nomac data
	 * @param DataID 
	 *                  明文hex（不大于32长度）
	 * @param Data
	 *            明文hex
	 * @throws JSONException 
	 * @return
	 */
	public byte[] DeleteData(String DataID, String Data) throws JSONException {
		//删除数据
		JSONObject jsonData = new JSONObject();
		LogUtil.d("dxUProtect", "DeleteData type is Nomac ");
		int dataIDLen = DataID.length();
		int dataLen = Data.length();
		// Same validation and payload layout as CompareData, but sent through OperateData as
		// method 2 in plain mode.
		if (dataIDLen%2 != 0 || dataIDLen > 32 || dataLen%2 != 0 || dataIDLen == 0 || dataLen == 0) {
			LogUtil.d("dxUProtect", "Input error DataID is: " + DataID + " Data " + Data);
			return "0006".getBytes();
		}
		int type = 0;
		int method = 2;
		String temp = CommonMethods.Int2HexStr(DataID.length()/2, 2) + DataID + 
		CommonMethods.Int2HexStr(Data.length()/2, 2) + Data;
		String apduResponseStr = OperateData(method, type, temp);
		// OperateData returns either the full reply ending in 9000 or a four-char converted code,
		// so a length of 4 is treated as an error and returned as its text bytes.
		if (4 != apduResponseStr.length()) {
			String FreeSpace = apduResponseStr.substring(0, 4);
			String infostr = GetAppInfo(0, (byte)0);
			String Info = infostr.substring(2, 12);
			LogUtil.d("dxUProtect", "FreeSpace is: " + FreeSpace + " Info" + Info);
			//返回空余空间长度和应用信息
			jsonData.put("FreeSpace", FreeSpace);
			jsonData.put("Info", Info);
			return jsonData.toString().getBytes();
		} else {
			//返回错误代码
			return apduResponseStr.getBytes();
		}		
	}
	
	/**
	 * @Description delete double file
	 * @param DataID 
	 *            明文hex（不大于32长度）
	 * @param ProtectPwd
	 *            hex
	 * @return
	 */
	public byte[] DeleteDuplexData(String DataID,String ProtectPwd) throws JSONException {
		JSONObject jsonData = new JSONObject();
		int dataIDlen = DataID.length();
		int Pwdlen = ProtectPwd.length();
		// DataID follows the CompareData rules, and ProtectPwd must be non-empty and of even
		// length.
		if (dataIDlen%2 != 0 || dataIDlen > 32 || Pwdlen%2 != 0 || Pwdlen ==0 || dataIDlen ==0) {
			LogUtil.e("dxUProtect", "Input error DataID is: " + DataID);
			return "0006".getBytes();
		}
		//删除
		int method = 5;
		int type = 0;
		// The payload is a length-prefixed ID then a length-prefixed password, sent as OperateData
		// method 5 in plain mode.
		String tempString = CommonMethods.Int2HexStr(DataID.length()/2, 2) + DataID + 
		CommonMethods.Int2HexStr(ProtectPwd.length()/2, 2) + ProtectPwd;
		String apduResponseStr = OperateData(method, type, tempString);
		// On success only free space is returned; no app-info read follows, unlike DeleteData.
		if (4 != apduResponseStr.length()) {
			String FreeSpace = apduResponseStr.substring(0, 4);
			jsonData.put("FreeSpace", FreeSpace);
			return jsonData.toString().getBytes();
		} else {
			//返回错误代码
			return apduResponseStr.getBytes();
		}
	}
	
	/**
	 * @Description 设备认证(内部)
	 * @param authData
	 *            密文数据
	 * @param authCode
	 *            为3时按00发送
	 * @return
	 */
	public int DevAuth(byte[] authData,int authCode)
	{
		String apduStr = "";
		// authCode is written as two decimal digits, not hex, and becomes P1; 1 gives "01" and 12
		// gives "12", while 3 is replaced by "00".
		String authStr = String.format("%02d", authCode);
		if (authCode == 3) {
			authStr = "00";
		}
		// The null check runs after P1 is built but before anything is sent.
		if (authData == null) {
			return 6;
		}
		String authDataStr = CommonMethods.bytesToHex(authData);
		// P2 is 00 and the length byte is fixed at 0x10 (16 bytes); authData is hex-encoded and
		// appended without a size check.
		apduStr = "0082" + authStr + "0010" + authDataStr;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		LogUtil.e("dxUProtect", "DevAuth apduResponseStr is : " + apduResponseStr);
		String res = apduResponseStr.substring(apduResponseStr.length() - 4);
		int devauth_result = CommonMethods.commonResConvert(res);
		return devauth_result;
	}
	
	/**
	 * @Description 断开设备
	 * @param
	 * 
	 * @return
	 */
	public void DisConnectDev()
	{
		swpSimCardManager.closeChannelAndSession();
		LogUtil.e("dxUProtect", "----------DisConnectDev---------");
	}
	
	/**
	 * @Description 枚举应用下所有二级目录
	 * @param
	 * @return 失败返回 null。二级目录列表
	 */
	public List EnumAdfFID()
	{
		// Each byte before the status word becomes one entry; the reply "01029000" gives ["01",
		// "02"], and any status other than 9000 gives null.
		String apduStr = "80b8010000";
		List fidlist = new ArrayList<>();
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		if (apduResponseStr.endsWith("9000")) {
			for (int i = 0; i < apduResponseStr.length()-4; i += 2) {
				fidlist.add(apduResponseStr.substring(i, i+2));
			}
		} else {		
			return null;
		}
		return fidlist;
	}
	
	/**
	 * @Description 枚举应用
	 * @param
	 * 
	 * @return null
	 *            失败, else 应用名列表
	 */
	public List EnumApplication()
	{
		// There are three outcomes: null on any unexpected status, a one-element list holding ""
		// when the card answers 6a83 in either case, or the names parsed by parseApduResStr and
		// kept as hex.
		String apduStr = "80b8000000";
		List applist = new ArrayList<>();
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		LogUtil.e("dxUProtect", "EnumApplication apduResponseStr is " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "EnumApplication Success!");
			applist = parseApduResStr(apduResponseStr, false);
		} else if (apduResponseStr.endsWith("6a83") || apduResponseStr.endsWith("6A83")) {
			LogUtil.e("dxUProtect", "No Application exists!");
			applist.add("");
		} else {
			LogUtil.e("dxUProtect", "EnumApplication Failes!");
			applist = null;
		}
		LogUtil.e("dxUProtect", "Application is : " + applist);
		return applist;
	}
	
	/**
	 * @Description 枚举所有容器ID
	 * 
	 * @return 失败返回 null。容器ID列表
	 */
	public List EnumConFID()
	{
		// Reply data is read as back-to-back three-byte IDs; "0000100000209000" gives ["000010",
		// "000020"], so the data length is taken to be a multiple of six hex chars.
		List IDlist = new ArrayList<>();
		String apduStr = "80b8010200";
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		if  (apduResponseStr.endsWith("9000")) {
			for (int i = 0; i < apduResponseStr.length() - 4; ) {
					String parseStr = apduResponseStr.substring(i, i + 6);
					IDlist.add(parseStr);
					i = i + 6;			
			}
		} else {		
			return null;
		}
		return IDlist;
	}
	
	/**
	 * @Description 导出证书
	 * @param SignType
	 *            TRUE为签名证书，FALSE为加密证书
	 * @return 成功返回证书，错误返回错误码
	 * 
	 */	
	public byte[] ExcportCertificate(boolean SignType)
	{
		String tempStr = "";
		String apduResponseStr;
		String readStr;
		// SignType picks the instruction for every read: 08 for true, 09 for false.
		if (SignType == true) {
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "8008000000", true);
		} else {
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "8009000000", true);
		}
		if (apduResponseStr.endsWith("9000")) {
			// The first reply's data is the certificate length in bytes, and doubling it gives the
			// hex-char count.
			String temp = apduResponseStr.substring(0, apduResponseStr.length()-4);

			int certSize = CommonMethods.hexToInt(temp)*2;
			// Reads go in 255-byte steps (510 hex chars) with the byte offset as P1P2 and Le FF; a
			// 600-byte certificate gives certSize 1200, full reads at offsets 0 and 255, then a
			// 90-byte tail at offset 510.
			int roundCount = certSize/510;
			int left = certSize%510;
			for (int i = 0; i < roundCount; i++) {
				if (SignType == true) {
					//signCert
					readStr = "8008" + CommonMethods.Int2HexStr(i*510/2, 4) + "FF";
				} else {
					//encryptCert
					readStr = "8009" + CommonMethods.Int2HexStr(i*510/2, 4) + "FF";
					}
				apduResponseStr = swpSimCardManager.transmitApdu(aid, readStr, true);
				if (apduResponseStr.endsWith("9000")) {
					LogUtil.e("dxUProtect", "ExcportCertificate Success!");
					// Keeps the first 510 chars of each full reply, which drops its status word.
					tempStr = tempStr + apduResponseStr.substring(0, 510);	
				} else {
					int res = CommonMethods.commonResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));					
					// A failed read discards what was gathered and returns the mapped status, four
					// hex chars passed through str2bytes.
					return CommonMethods.str2bytes(CommonMethods.Int2HexStr(res, 4));
				}		
			}
			if (left != 0) {
				if (SignType == true) {
					//signCert
					readStr = "8008" + CommonMethods.Int2HexStr(roundCount*510/2, 4) + CommonMethods.Int2HexStr((certSize-roundCount*510)/2, 2);
					apduResponseStr = swpSimCardManager.transmitApdu(aid, readStr, true);
				} else {
					//encryptCert
					readStr = "8009" + CommonMethods.Int2HexStr(roundCount*510/2, 4) + CommonMethods.Int2HexStr((certSize-roundCount*510)/2, 2);
					apduResponseStr = swpSimCardManager.transmitApdu(aid, readStr, true);
				}
				if (apduResponseStr.endsWith("9000")) {
					LogUtil.e("dxUProtect", "ExcportCertificate Success!");
					int len = apduResponseStr.length();
					// The tail reply is kept without its last four chars, its status word.
					tempStr = tempStr + apduResponseStr.substring(0,len-4);
				} else {							
					int res = CommonMethods.commonResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
					return CommonMethods.str2bytes(CommonMethods.Int2HexStr(res, 4));
				}
			}
		} else {
			int res = CommonMethods.commonResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
			return CommonMethods.str2bytes(CommonMethods.Int2HexStr(res, 4));
		}
		LogUtil.e("dxUProtect", "certificateStr is : " + tempStr);
		// The success path and the error paths both pass through str2bytes, so a caller gets the
		// same type either way.
		return CommonMethods.str2bytes(tempStr);
	}
	
	/**
	 * @Description 导出公钥
	 * @param type
	 *            true发送80c90000，false发送80c90080
	 * @param KeyIndex
	 *            容器id
	 * @return 明文字节（公钥）
	 */
	public byte[] ExportPublicKey(String KeyIndex, boolean type)
	{
		//取签名公钥，加密公钥
		int col_len = KeyIndex.length();
		// KeyIndex is cut to four chars, but the empty and even-length checks use the length
		// before the cut.
		if (col_len > 4) {
			KeyIndex = KeyIndex.substring(0, 4);
		}
		if (col_len == 0 || col_len%2 != 0) {
			return CommonMethods.str2bytes("0006");
		}
		// The command carries a length-prefixed index; type true sends P1P2 0000 and false sends
		// 0080.
		String tempstr = CommonMethods.Int2HexStr(KeyIndex.length()/2, 2) + KeyIndex;
		String apduResponseStr;
		String pub_key_short = "00";
		String pub_key_long = "01";
		String pub_key_temp;
		if (type == true) {
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "80c90000" + tempstr, true);
		} else {
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "80c90080" + tempstr, true);
		}
		int apduResLen = apduResponseStr.length();
		LogUtil.e("dxUProtect", "ExportPublicKey apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			// Data of exactly 128 hex chars (64 bytes) gets a leading 00 byte and any other length
			// gets 01; 130 data chars gives prefix 01.
			if (apduResLen - 4 == 128) {
				pub_key_temp = pub_key_short;
			} else {
				pub_key_temp = pub_key_long;
			}
			pub_key_temp = pub_key_temp + apduResponseStr.substring(0, apduResLen - 4);
			LogUtil.e("dxUProtect", "ExportPublicKey Success!");
			return CommonMethods.str2bytes(pub_key_temp);
		} else {
			String status = apduResponseStr.substring(apduResponseStr.length() - 4);
			int res = CommonMethods.commonResConvert(status);
			// A result of 0xff from commonResConvert is re-mapped with guomiResConvert before it
			// is formatted as four hex chars.
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(status);
			}
			return CommonMethods.str2bytes(CommonMethods.Int2HexStr(res, 4));
		}
	}
	
	/**
	 * @Description 生成加密密钥对
	 * @param KeyIndex
	 *            明文hex，超过4位截断
	 * @param KeyType 0、1、2
	 * @return  KeyType为0、1时返回完整响应，
	 *             为2时返回读出的数据加"9000"，失败返回空
	 */
	public String GenEncryptKeyPair(String KeyIndex, int KeyType)
	{
		// Returns differ by branch: a bad index gives "0006", an unknown KeyType or a card failure
		// gives "", and success gives the whole reply including 9000 for KeyType 0 and 1.
		int col_len = KeyIndex.length();
		String tempstr;
		String apduResponseStr;
		if (col_len > 4) {
			KeyIndex = KeyIndex.substring(0, 4);
		}
		if (col_len == 0 || col_len%2 != 0) {
			return "0006";
		}
		tempstr = CommonMethods.Int2HexStr(KeyIndex.length()/2, 2) + KeyIndex;
		if (KeyType == 0) {
			// KeyType 0 appends a trailing byte 40, and 1 and 2 use INS 42 with P1 00 and 01; all
			// use P2 01, whereas GenSignKeyPair sends P2 00.
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "80400001" + tempstr + "40", true);
		} else if(KeyType == 1){
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "80420001" + tempstr, true);
		} else if(KeyType == 2){
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "80420101" + tempstr, true);
		} else {
			return "";
		}
		LogUtil.e("dxUProtect", "GenEncryptKeyPair apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GenEncryptKeyPair Success!");
			LogUtil.e("dxUProtect", "GenSignKeyPair Success!");
			String SignPubKey = apduResponseStr;
			// For KeyType 2 the key is read back with GetData in two pieces, 255 bytes at offset 0
			// and 10 bytes at offset 255, and 9000 is appended so the result ends like the other
			// branches.
			if (KeyType != 0 && KeyType != 1) {
				if (KeyType == 2) {
					String tempkeyr = GetData(0, 255);
					String tempkeys = GetData(255, 10);
					SignPubKey = tempkeyr +tempkeys + "9000";
				} else {
					SignPubKey = "";
				}
				LogUtil.e("dxUProtect", "SignPubKey is : " + SignPubKey);
			}
			return SignPubKey;
		} else {
			LogUtil.e("dxUProtect", "GenEncryptKeyPair Failed!");
		}
		return "";
	}
	
	/**
	 * @Description generate OTP token
	 * @param otplen
	 *                   otp长度值
	 * @param PC
	 *            发送方的pc
	 * @return  
	 */
	public String GenOTP(String otplen, String PC) throws ParseException {
		int otplen_len = otplen.length();
		int PC_len = PC.length();
		// otplen must be exactly two hex chars (one byte) and PC exactly 16 (eight bytes); either
		// failure returns "0006".
		if (otplen_len != 2) {
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! otplen: " + otplen);
			return "0006";
		}
		if (PC_len != 16) {	
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! PC: " + PC);
			return "0006";
		}
		// The time step is getTimestamp() / 30, so T = 1000000019 gives 33333333; it is formatted
		// by Long2HexStr with width 16.
		String sectionTime = CommonMethods.Long2HexStr(getTimestamp()/30, 16);
		// The data is otplen, PC and the time step: 2 + 16 + 16 = 34 hex chars, so the length byte
		// is 17.
		String temp = otplen +PC + sectionTime;
		String inAPDU = "801E0000" + CommonMethods.Int2HexStr(temp.length()/2, 2) + temp;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDU, true);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		// commonResConvert runs first; 0xff re-maps through otpResConvert, whose non-zero result
		// comes back as four hex chars, and any other non-zero common code falls through to return
		// the raw status word.
		int res = CommonMethods.commonResConvert(status);
		if (res == 0xff) {
			res = CommonMethods.otpResConvert(status);
			if (res != 0) {
				return CommonMethods.Int2HexStr(res, 4);
			}
		}
		if (res == 0) {
			// On success the reply data is converted from hex to text and prefixed with "0000".
			String token = apduResponseStr.substring(0, apduResponseStr.length()-4);
			String Token_ascii = CommonMethods.convertHexToString(token);
			return "0000" + Token_ascii;	
		}
		return status;
	}
	
	/**
	 * @Description generate OTP token by PC
	 * @param otplen
	 *                   otp长度值
	 * @param PC
	 *            发送方的pc
	 * @return  
	 */
	public String GenOTPByPC(String otplen, String PC, String Extend) throws ParseException {
		int otplen_len = otplen.length();
		int PC_len = PC.length();
		int extend_len = Extend.length();
		if (otplen_len != 2) {
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! otplen: " + otplen);
			return "0006";
		}
		if (PC_len != 16) {	
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! PC: " + PC);
			return "0006";
		}
		// Extend must be 4 to 8 hex chars; an odd one is padded, so "12345" becomes "12345F" with
		// length byte 03.
		if (extend_len > 8 || extend_len < 4) {	
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! PC: " + Extend);
			return "0006";
		}
		if (extend_len%2 !=0) {
			Extend = Extend + "F";
		}
		String sectionTime = CommonMethods.Long2HexStr(getTimestamp()/30, 16);
		// With a six-char Extend the data is 2 + 16 + 16 + 2 + 6 = 42 hex chars, so the length
		// byte is 21.
		String temp = otplen +PC + sectionTime + CommonMethods.Int2HexStr(Extend.length()/2, 2) + Extend;
		// P1 01 selects this variant, while GenOTP sends P1 00 with the same instruction.
		String inAPDU = "801E0100" + CommonMethods.Int2HexStr(temp.length()/2, 2) + temp;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDU, true);
		String status = apduResponseStr.substring(apduResponseStr.length() - 4);
		int res = CommonMethods.commonResConvert(status);
		if (res == 0xff) {
			res = CommonMethods.otpResConvert(status);
			if (res != 0) {
				return CommonMethods.Int2HexStr(res, 4);
			}
		}
		if (res == 0) {
			String token = apduResponseStr.substring(0, apduResponseStr.length()-4);
			String Token_ascii = CommonMethods.convertHexToString(token);
			return "0000" + Token_ascii;
		}
		return status;
	}
	
	/**
	 * @Description 生成签名密钥对
	 * @param KeyIndex
	 *            明文hex，超过4位截断
	 * @param KeyType 0、1、2
	 * @return  成功返回公钥，失败返回错误码
	 */
	public String GenSignKeyPair(String KeyIndex, int KeyType)
	{

		int col_len = KeyIndex.length();
		String tempstr;
		String apduResponseStr;
		if (col_len > 4) {
			KeyIndex = KeyIndex.substring(0, 4);
		}
		// The check uses the length before the four-char cut, and a bad index gives "0006".
		if (col_len == 0 || col_len%2 != 0) {
			return "0006";
		}	
		tempstr = CommonMethods.Int2HexStr(KeyIndex.length()/2, 2) + KeyIndex;
		// KeyType 0, 1 and 2 pick instruction 40, 42 with P1 00, and 42 with P1 01, all with P2
		// 00.
		if (KeyType == 0) {
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "80400000" + tempstr, true);
		} else if (KeyType == 1) {
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "80420000" + tempstr, true);
		} else if (KeyType == 2) {
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "80420100" + tempstr, true);
		} else {
			apduResponseStr = swpSimCardManager.transmitApdu(aid, "", true);
		}
		LogUtil.e("dxUProtect", "GenSignKeyPair apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GenSignKeyPair Success!");
			String apduPubKey;
			if (KeyType == 0) {
				//签名公钥
				apduPubKey = apduResponseStr.substring(0, 128);
			} else if (KeyType == 1) {
				//签名公钥
				apduPubKey = apduResponseStr.substring(0, apduResponseStr.length()-4);
			} else if (KeyType == 2) {
				// KeyType 2 reads 265 bytes back with GetData in the same two pieces
				// GenEncryptKeyPair uses.
				String tempkeyr = GetData(0, 255);
				String tempkeys = GetData(255, 10);
				apduPubKey = tempkeyr +tempkeys;
			} else {
				apduPubKey = "";
			}	
			LogUtil.e("dxUProtect", "SignPubKey is : " + apduPubKey);
			if (KeyType == 1 || KeyType == 2) {
				// 取出c3标签的值
				while (true) {
					String prefixStr = apduPubKey.substring(0, 2);
					if (KeyType == 1 && prefixStr.equals("c3")) {
						int tag_len = Integer.parseInt(apduPubKey.substring(2, 4), 16);
						String tag_msg = apduPubKey.substring(4, tag_len*2 +4);
						apduPubKey = tag_msg;
						break;
					} else if (KeyType == 2 && prefixStr.equals("c3")) {
						int tag_len = Integer.parseInt(apduPubKey.substring(2, 6), 16);
						String tag_msg = apduPubKey.substring(6, tag_len*2 +6);
						apduPubKey = tag_msg;
						break;
					} else if (prefixStr.equals("c9")) {
					}
					break;
				}
			}
			LogUtil.e("dxUProtect", "SignPubKey is : " + apduPubKey);	
			return apduPubKey;
		} else {
			LogUtil.e("dxUProtect", "GenSignKeyPair Failed!");
		}
		// Only the failure path reaches here; the status is mapped by commonResConvert, then
		// guomiResConvert on 0xff, and returned as four hex chars.
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		int res = CommonMethods.commonResConvert(status);
		if (res == 0xff) {
			res = CommonMethods.guomiResConvert(status);
		}
		return CommonMethods.Int2HexStr(res, 4);
	}
	
	/**
	 * @Description generate token
	 * @param AppID
	 *            明文HEX
	 * @param SeqID
	 *            明文HEX
	 * @param Random
	 *            明文HEX
	 * @return  
	 */
	public String GenToken(String AppID, String SeqID, String Random) throws ParseException {
		int AppID_len = AppID.length();
		int SeqID_len = SeqID.length();
		int Random_len = Random.length();
		// AppID and SeqID must be 16 hex chars each and Random 8; anything else returns "0006".
		if (AppID_len != 16 || SeqID_len != 16) {
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! AppID: " + AppID + " SeqID: " + SeqID );
			return "0006";
		}
		if (Random_len != 8) {	
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! Random: " + Random);
			return "0006";
		}
		String sectionTime = CommonMethods.Long2HexStr(getTimestamp()/30, 16);
		// The data is 16 + 16 + 8 + 16 = 56 hex chars, so the length byte is 28 (0x1C).
		String temp = AppID +SeqID + Random + sectionTime;
		String inAPDU = "801D0000" + CommonMethods.Int2HexStr(temp.length()/2, 2) + temp;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDU, true);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		// Same status handling as GenOTP, with tokenResConvert as the fallback map.
		int res = CommonMethods.commonResConvert(status);
		if (res == 0xff) {
			res = CommonMethods.tokenResConvert(status);
			if (res != 0) {
				return CommonMethods.Int2HexStr(res, 4);
			}
		}
		if (res == 0) {
			String token = apduResponseStr.substring(0, apduResponseStr.length()-4);
			String Token_ascii = CommonMethods.convertHexToString(token);
			return "0000" + Token_ascii;			
		}
		return status;
	}
	
	/**
	 * @Description generate token by PC
	 * @param AppID
	 *            明文HEX
	 * @param SeqID
	 *            明文HEX
	 * @param Random
	 *            明文HEX
	 * @return  
	 */
	public String GenTokenByPC(String AppID, String SeqID, String Random, String Extend) throws ParseException {
		int AppID_len = AppID.length();
		int SeqID_len = SeqID.length();
		int Random_len = Random.length();
		int extend_len = Extend.length();
		if (AppID_len != 16 || SeqID_len != 16) {
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! AppID: " + AppID + " SeqID: " + SeqID );
			return "0006";
		}
		if (Random_len != 8) {	
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! Random: " + Random);
			return "0006";
		}
		// Extend must be 4 to 8 hex chars and is padded with F when odd, as in GenOTPByPC.
		if (extend_len > 8 || extend_len < 4) {	
			LogUtil.e("dxUProtect", "GenToken InputData Length Error! PC: " + Extend);
			return "0006";
		}
		if (extend_len%2 !=0) {
			Extend = Extend + "F";
		}

		String sectionTime = CommonMethods.Long2HexStr(getTimestamp()/30, 16);
		// With a six-char Extend the data is 16 + 16 + 8 + 16 + 2 + 6 = 64 hex chars, so the
		// length byte is 32.
		String temp = AppID +SeqID + Random + sectionTime + CommonMethods.Int2HexStr(Extend.length()/2, 2) + Extend;
		// P1 01 marks this variant; GenToken sends P1 00.
		String inAPDU = "801D0100" + CommonMethods.Int2HexStr(temp.length()/2, 2) + temp;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDU, true);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		int res = CommonMethods.commonResConvert(status);
		if (res == 0xff) {
			res = CommonMethods.tokenResConvert(status);
			if (res != 0) {
				return CommonMethods.Int2HexStr(res, 4);
			}
		}
		if (res == 0) {
			String token = apduResponseStr.substring(0, apduResponseStr.length()-4);
			String Token_ascii = CommonMethods.convertHexToString(token);
			return "0000" + Token_ascii;
		}
		return status;
	}
	
	/**
	 * @Description 获取应用信息
	 * @param flag
	 * 			   标签值(仅type=2使用)
	 * @param type
	 *            0=c8基本信息,1=c9私有空间大小,2=cb密钥名,3=cc pc信息
	 * @return 卡片响应，type无效时返回空
	 * 
	 */
	public String GetAppInfo(int type,Byte flag)
	{
		String ninfo = "";
		String apduResponseStr;
		// type becomes P1, 00 to 03; only type 2 sends data, flag as a single byte with length 01,
		// and any other type returns "" without a card call.
		switch (type) {
		case 0:
			apduResponseStr =swpSimCardManager.transmitApdu(aid, "00DA000000", true);
			break;
		case 1:
			apduResponseStr =swpSimCardManager.transmitApdu(aid, "00DA010000", true);
			break;
		case 2:
			 ninfo = CommonMethods.byteToHex(flag);
			apduResponseStr =swpSimCardManager.transmitApdu(aid, "00DA020001" + ninfo, true);
			break;
		case 3:
			apduResponseStr =swpSimCardManager.transmitApdu(aid, "00DA030000", true);
			break;
		default:
			return "";
		}
		LogUtil.e("dxUProtect", "GetAppInfo apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetAppInfo Success!");
		}
		// The full reply, status word included, is returned whether or not it ends in 9000;
		// callers slice it themselves.
		return apduResponseStr;
	}
	
	/**
	 * @Description GetCTPassInfo
	 * @param
	 *            
	 * @return {"Result":,"Version":,"SycFlag":,"AlgFlag":,"SpaceInfo":}
	 */
	public String GetCTPassInfo() throws JSONException
	{
		String temp;
		JSONObject jsonData = new JSONObject();
		// The fields are sliced before the status is looked at; the status only decides whether
		// success is logged.
		temp = GetAppInfo(0, (byte)0);
		// The reply holds one byte of Result, two bytes of Version read as an int, two bytes of
		// SycFlag and one byte of AlgFlag.
		String Result = temp.substring(0, 2);
		int Version = CommonMethods.hexToInt(temp.substring(2, 6));
		String SycFlag = temp.substring(6, 10);
		String AlgFlag = temp.substring(10, 12);	
		jsonData.put("Result",Result);
		jsonData.put("Version",Version);
		jsonData.put("SycFlag",SycFlag);
		jsonData.put("AlgFlag",AlgFlag);
		String spaceStr = GetSpaceInfo();
		// Chars 4 to 8 of the space reply, the slice GetDevInfo reports as FreeSpace.
		String SpaceInfo = spaceStr.substring(4, 8);
		jsonData.put("SpaceInfo", SpaceInfo);
		if (temp.endsWith("9000") && spaceStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetCTPassInfo Success!");
			LogUtil.e("dxUProtect", "CTPassInfo is : " + jsonData);
		}
		return jsonData.toString();		
	}
	
	/**
	 * @Description get valid file ID
	 * 
	 * @return get valid file ID
	 */
	public String GetConFID()
	{
		// Starts from "0010" and, while the candidate is in the enumerated list, tries the counter
		// 1, 2 and so on as four-hex-char IDs; a null list returns "0010" at once.
		String FileID = "0010";
		ArrayList<String> parameter = new ArrayList<String>();
		List IDlist = EnumConFID();
		int next = 1;
		while (IDlist != null && IDlist.contains(FileID)) {
			FileID = CommonMethods.Int2HexStr(next++, 4);
		}
		return FileID;
	}
	
	/**
	 * @Description 读取数据
	 * @param offset
	 *            偏移
	 * @param len
	 *            长度
	 * @return 成功返回数据，失败返回空
	 */
	public String GetData(int offset, int len)
	{
		String tempstr = "";
		//getdata
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, "00CA" + CommonMethods.Int2HexStr(offset, 4) + CommonMethods.Int2HexStr(len, 2), true);
		LogUtil.e("dxUProtect", "GetData apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetData Success!");
			tempstr = apduResponseStr.substring(0, apduResponseStr.length()-4);
		}
		return tempstr;
	}
	
	/**
	 * @Description 获取设备信息
	 * @param
	 *            
	 * @return {"Version":,"HWVersion":,"Manufacturer":,"Issuer":,"Label":,"TotalSpace":,
	 *          "FreeSpace":,"AlgFlag":}
	 */
	public String GetDevInfo() throws JSONException
	{
		JSONObject jsonData = new JSONObject();
		String label = "";
		String apduResponseStr = GetAppInfo(0, (byte)0);
		// Chars 2 to 6 hold Version, 10 to 12 AlgFlag, 12 to 14 Manufacturer, 14 to 16 Issuer and
		// 16 to 18 HWVersion, as the slices below read them.
		int Version = CommonMethods.hexToInt(apduResponseStr.substring(2, 6));
		String Manufacturer = apduResponseStr.substring(12, 14);
		String Issuer = apduResponseStr.substring(14, 16);
		int HWVersion = CommonMethods.hexToInt(apduResponseStr.substring(16, 18));
		String AlgFlag = apduResponseStr.substring(10, 12);
		jsonData.put("Version", Version);
		jsonData.put("Manufacturer",Manufacturer);
		jsonData.put("Issuer",Issuer);
		jsonData.put("HWVersion",HWVersion);
		jsonData.put("AlgFlag",AlgFlag);
		String devLable = GetDevLabel();
		// "6985" means no label and an empty result means a failed read; both give an empty
		// label, and any other result is cut to its first 64 chars.
		if(!devLable.equals("6985") && !devLable.isEmpty()){
			label = devLable.substring(0, 64);
		}else{
			label = "";
		}
		jsonData.put("Label",label);
		String spaceInfoStr = GetSpaceInfo();
		// The space reply carries total space in its first two bytes and free space in the next
		// two.
		String TotalSpace = spaceInfoStr.substring(0, 4);
		String FreeSpace = spaceInfoStr.substring(4, 8);
		jsonData.put("TotalSpace",TotalSpace);
		jsonData.put("FreeSpace",FreeSpace);
		if (apduResponseStr.endsWith("9000")
				&& spaceInfoStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetDevInfo Success!");
			LogUtil.e("dxUProtect", "GetDevInfo is : " + jsonData);
		}
		return jsonData.toString();		
	}

	/**
	 * @Description 读取设备Label
	 * @param
	 * @return 前64位HEX："6985"代表不存在Label，空表示失败
	 */
	public String GetDevLabel()
	{
		String tempstr = "";
		// On 9000 the first 64 hex chars (32 bytes) are kept; the reply must be exactly "6985" to
		// be reported as a missing label, and any other outcome gives "".
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, "8004000000", true);
		LogUtil.e("dxUProtect", "GetDevLabel apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			tempstr = apduResponseStr.substring(0, 64);
			LogUtil.e("dxUProtect", "GetDevLabel Success!");
		} else if (apduResponseStr.equals("6985")) {
			tempstr = "6985";
			LogUtil.e("dxUProtect", "DevLabel don't exist!");
		}
		return tempstr;
	}
	
	/**
	 * @Description get DoubleDataCount 
	 * @param
	 *            
	 * @return DoubleDataCount
	 * @throws JSONException 
	 */
	public byte[] GetDuplexDataCount() throws JSONException
	{
		JSONObject jsonData = new JSONObject();
		// A reply under six chars, such as a bare status word, is returned as its raw text;
		// otherwise byte 0 is the count and the next two bytes the free space.
		String temp = GetAppInfo(1, (byte)0);
		String Datacount;
		int DatacountNum;
		String FreeSpace;
		int Strlen = temp.length();
		if (Strlen < 6) {
			return temp.getBytes();
		} else {
			Datacount = temp.substring(0, 2);
			DatacountNum = CommonMethods.hexToInt(Datacount);
			FreeSpace = temp.substring(2, 6);
			jsonData.put("Datacount", DatacountNum);
			jsonData.put("FreeSpace",FreeSpace);

			return jsonData.toString().getBytes();
		}
	}
	
	/**
	 * @Description SM4加密
	 * @param
	 *            indata 加密的数据
	 * @param
	 *            keyIndex 密钥索引
	 * @return 返回加密后的数据
	 */
	public String GetEncryptSM4(String indata, String keyIndex)
	{
		String outdata = "";
		int col_key_len = keyIndex.length();
		int col_data_len = indata.length();
		// Both the key index and the data must be non-empty and of even length, or "0006" comes
		// back.
		if (col_data_len == 0 || col_key_len == 0 || col_data_len%2 != 0 || col_key_len%2 != 0) {
			return "0006";
		}
		// The first command selects the key by keyIndex; the second carries indata, and the
		// result comes only from the second.
		String sendstr1 = "80FA0140" + CommonMethods.Int2HexStr(col_key_len/2, 2) + keyIndex;
		String sendstr2 = "80FA0000" + CommonMethods.Int2HexStr(col_data_len/2, 2) + indata;		
		String apduResponseStr1 = swpSimCardManager.transmitApdu(aid, sendstr1, true);
		String apduResponseStr2 = swpSimCardManager.transmitApdu(aid, sendstr2, true);
		// Both commands are sent before either reply is checked, and outdata is set only when both
		// end in 9000, so any failure returns "".
		if (apduResponseStr1.endsWith("9000") && apduResponseStr2.endsWith("9000")) {
			outdata = apduResponseStr2.substring(0, apduResponseStr2.length()-4);
			LogUtil.e("dxUProtect", "encryptSM4Data is : " + outdata);
		}
		return outdata;
	}
	
	/**
	 * @Description 获取ICCID
	 * @param
	 *            
	 * @return
	 */
	public String GetICCID()
	{
		// The last four chars are cut off whether or not the status was 9000, so a failure returns
		// what precedes the status word, which is empty for a bare status.
		String msg1 = "00bb000000";
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, msg1, true);
		LogUtil.e("dxUProtect", "GetICCID apduResponseStr IS : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetICCID Success!");
		}
		return apduResponseStr.substring(0, apduResponseStr.length()-4);
	}
	/**
	 * @Description 获取密钥集名称
	 * @param
	 * @return 密钥集名称
	 */
	public String GetKeyPairName(int flag)
	{
		// flag is narrowed to a byte and read as item 2 of GetAppInfo; the status word is cut off
		// without being checked.
		String setname = GetAppInfo(2, (byte)flag);
		String keysetname = setname.substring(0, setname.length()-4);
		return keysetname;
	}
	
	/**
	 * @Description 获取PIN信息
	 * 
	 * @param
	 * @return
	 * @throws JSONException 
	 */
	public String GetPINInfo(int type) throws JSONException
	{
		JSONObject jsonData = new JSONObject();
		boolean isdefaultPIN;	
		// type becomes P2, and Le is 00.
		String apduStr = "801400" + CommonMethods.Int2HexStr(type, 2) + "00";
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		LogUtil.e("dxUProtect", "GetPINInfo apduResponseStr is : " + apduResponseStr);	
		if (apduResponseStr.endsWith("9000")) {
			// The reply bytes are max retries, remaining retries, then a flag where only 01 marks
			// the PIN as the default.
			int MAX_PINRetry = CommonMethods.hexToInt(apduResponseStr.substring(0, 2));
			int LEFT_PIN_RETRY = CommonMethods.hexToInt(apduResponseStr.substring(2, 4));
			String isdefaultStr = apduResponseStr.substring(4, 6);
			if (isdefaultStr.equals("01")) {
				isdefaultPIN = true;				
			} else if (isdefaultStr.equals("02")) {
				isdefaultPIN = false;
			} else {
				isdefaultPIN = false;
			}
			jsonData.put("MaxRetryCount",MAX_PINRetry);
			jsonData.put("RemainRetryCount",LEFT_PIN_RETRY);
			jsonData.put("isDefaultPin",isdefaultPIN);
			LogUtil.e("dxUProtect", "GetPINInfo Success!");
			LogUtil.e("dxUProtect", "PINInfo is : " + jsonData);
			return jsonData.toString();
		} else {
			// On failure the result is a four-hex-char code instead of JSON.
			int res = CommonMethods.commonResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));			
			return CommonMethods.Int2HexStr(res, 4);
		}
	}
	
/**
	 * @Description 内部密钥计算RSA 返回公钥
	 * 
	 * @param
	 * @return 输入长度不足返回空
	 */
	public String GetRSAPublicKeyCal(String KeyIndex, int type,String inkey)
	{
		String outAPDU = "";
		int tempKeyLen = KeyIndex.length();
		int wrapLen = inkey.length();
		// The checks use the length before the four-char cut, and tempKeyLen is measured again
		// after it for the length byte.
		if (tempKeyLen > 4) {
			KeyIndex = KeyIndex.substring(0, 4);
		}
		if (tempKeyLen == 0 || wrapLen == 0 || tempKeyLen%2 != 0 || wrapLen%2 != 0) {
			return "0006";
		}	
		tempKeyLen = KeyIndex.length();
		LogUtil.e("dxUProtect", "GetSM2PublicKeyCal wrappedkey is : " + inkey);
		if (type == 1) {
			// type 1 needs at least 128 bytes: exactly 128 is sent as is, longer input is cut to
			// its first 256 hex chars, and shorter input returns "".
			if (wrapLen/2 < 128) {
				return "";
			}
			if (wrapLen/2 == 128) {
				inkey = "C0" + CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C18180" + inkey;
			} else {
				inkey = inkey.substring(0, 256);
				inkey = "C0" + CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C18180" + inkey;
			}
			outAPDU = "80460001" + CommonMethods.Int2HexStr(inkey.length()/2, 2) + inkey;
		} else if (type == 2) {
			// type 2 needs at least 256 bytes; the first 512 hex chars are split into two 128-byte
			// halves and sent second half first, after C18180, then the first half after 418180.
			if (wrapLen/2 < 256) {
				return "";
			}
			if (wrapLen/2 == 256) {
				String temps = inkey.substring(0, 256);
				String tempe = inkey.substring(256, 512);
				inkey = "C0" + CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C18180" + tempe + "418180" + temps;
			} else {
				String temp256 = inkey.substring(0, 512);
				String temps = temp256.substring(0, 256);
				String tempe = temp256.substring(256, 512);
				inkey = "C0" + CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C18180" + tempe + "418180" + temps;
			}	
			outAPDU = "80460001" + CommonMethods.Int2HexStr(inkey.length()/2, 2) + inkey;
		}	
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);	
		// Only guomiResConvert maps the status here, and any non-zero code comes back as four hex
		// chars.
		int res = CommonMethods.guomiResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
		if (res != 0) {
			return CommonMethods.Int2HexStr(res, 4);
		}
		String apduStr = apduResponseStr.substring(0, apduResponseStr.length());
		// The result is the reply without its status word.
		String result = apduStr.substring(0, apduStr.length()-4);
		LogUtil.e("dxUProtect", "GetSM2PublicKeyCal apduResponseStr is : " + apduResponseStr);
		LogUtil.e("dxUProtect", "GetSM2PublicKeyCal return " + result);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetSM2PublicKeyCal Success!");
		}
		return result;
	}
	
	
	/**
	 * @Description 获取安全随机数(SE产生)
	 * @param
	 * @return 成功：返回随机数；失败：返回空
	 */
	public String GetRand(int RandLen)
	{
		String randomStr = "";
		// RandLen counts hex chars, so Le is RandLen/2 bytes and the first RandLen chars of the
		// reply are returned; 8 asks for 4 bytes, and any status other than 9000 gives "".
		String inAPDU = "00840000" + CommonMethods.Int2HexStr(RandLen/2, 2);
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDU, true);
		LogUtil.e("dxUProtect", "getRandom apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			randomStr = apduResponseStr.substring(0, RandLen);
			LogUtil.e("dxUProtect", "getRand Success!");
		}
		return randomStr;
	}
	
	/**
	 * @Description 内部密钥计算SM2
	 * 
	 * @param
	 * @return 失败返回错误码
	 */
	public String GetSM2PublicKeyCal(String KeyIndex, String inkey){
		String outAPDU = "";
		int tempKeyLen = KeyIndex.length();
		int wrapLen = inkey.length();
		// KeyIndex is used at its full length here, with no cut to four chars.
		if (tempKeyLen == 0 || wrapLen == 0 || tempKeyLen%2 != 0 || wrapLen%2 != 0) {
			return "0006";
		}	
		inkey = "C0" +CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C1820010" + inkey;
		outAPDU = "804C0001" + CommonMethods.Int2HexStr(inkey.length()/2, 2) + inkey;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
		int res = CommonMethods.guomiResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
		if (res != 0) {
			return CommonMethods.Int2HexStr(res, 4);
		}
		// Drops the first byte of the reply and the trailing status word, so "11AABB9000" gives
		// "AABB".
		String apduStr = apduResponseStr.substring(2, apduResponseStr.length());
		String result = apduStr.substring(0, apduStr.length()-4);
		LogUtil.e("dxUProtect", "GetSM2PublicKeyCal apduResponseStr is : " + apduResponseStr);
		LogUtil.e("dxUProtect", "GetSM2PublicKeyCal return " + result);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetSM2PublicKeyCal Success!");
		}
		return result;
	}
	
	/**
	 * @Description 内部密钥计算
	 * 
	 * @param
	 * @return 返回卡片响应，输入长度不足返回空
	 */
	public String GetSM2PublicKeyCalForInternal(String KeyIndex, int type,String inkey){
		String outAPDU = "";
		String empty = "";
		String result;
		int tempKeyLen = KeyIndex.length();
		int wrapLen = inkey.length();
		
		// Returns the whole reply, status included, unlike GetSM2PublicKeyCal; type 0 builds the
		// same command that method sends.
		if (tempKeyLen == 0 || wrapLen == 0 || tempKeyLen%2 != 0 || wrapLen%2 != 0) {
			return "0006";
		}	
		if (type == 0) {
			inkey = "C0" +CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C1820010" + inkey;
			outAPDU = "804C0001" + CommonMethods.Int2HexStr(inkey.length()/2, 2) + inkey;
					
		} else if(type == 1){
			
			// type 1 follows the same length rules as GetRSAPublicKeyCal type 1.
			if (wrapLen/2 < 128) {
				return empty;
			}
			if (wrapLen/2 == 128) {
				inkey = "C0" + CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C18180" + inkey;
			} else {
				inkey = inkey.substring(0, 256);
				inkey = "C0" + CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C18180" + inkey;
			}
				
			outAPDU = "80460001" + CommonMethods.Int2HexStr(inkey.length()/2, 2) + inkey;
			
		} else if(type == 2){
			// Input under 256 bytes is padded to 256 bytes as 0002, random hex from numberHexRand,
			// 00, then inkey; the 512-char split holds when numberHexRand(k) yields k bytes as
			// hex, since a 100-byte inkey gives 2 + 153 + 1 + 100 = 256 bytes.
			if (wrapLen/2 < 256) {
				// 随机填充到256字节
				String pkdata = SecurityUtil.numberHexRand(253 - wrapLen/2);
				pkdata = "0002" + pkdata + "00" + inkey;
				String temps = pkdata.substring(0, 256);
				String tempe = pkdata.substring(256, 512);
				inkey = "C0" + CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C18180" + tempe + "418180" + temps;
			} else if(wrapLen/2 == 256){
				String temps = inkey.substring(0, 256);
				String tempe = inkey.substring(256, 512);
				inkey = "C0" + CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C18180" + tempe + "418180" + temps;
			} else {
				// Input over 256 bytes is cut to its first 128 bytes and sent in the type 1 form,
				// without a split.
				inkey = inkey.substring(0, 256);
				inkey = "C0" + CommonMethods.Int2HexStr(tempKeyLen/2, 2) + KeyIndex + "C18180" + inkey;
			}
			
			outAPDU = "80460001" + CommonMethods.Int2HexStr(inkey.length()/2, 2) + inkey;	
		}
		result = swpSimCardManager.transmitApdu(aid, outAPDU, true); 
		LogUtil.e("dxUProtect", "GetSM2PublicKeyCal apduResponseStr is : " + result);
		if (result.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetSM2PublicKeyCal Success!");
		}
		return result;
	}
	
	/**
	 * @Description SM2验签
	 * @param keyID
	 *            密钥ID（ASCII）
	 * @param secret
	 *            秘密密文
	 * @param signData
	 *            签名数据
	 * @return 0：验签成功，1：验签失败，6：输入数据有误
	 * 
	 */
	public int GetSM2PublicKeyCalSignCheck(String keyID,byte[] secret, byte[] signData)
	{
		// Null data or an empty keyID returns 6 before any command is built.
		if (signData == null || secret == null || keyID.length() == 0) {
			return 6;
		}
		// keyID is sent as the hex of its ASCII text, so "AB" becomes "4142".
		String sign_bytestr = Converts.asciiToHex(keyID);
		String secret_bytestr = CommonMethods.bytesToHex(secret);  //秘密密文
		String sign_datastr = CommonMethods.bytesToHex(signData);   //签名数据
		String tempstr = "C0" + CommonMethods.Int2HexStr(sign_bytestr.length()/2, 2) + sign_bytestr 
		+ "C1820060" + secret_bytestr + sign_datastr;		
		String apduStr = "804C0000" + CommonMethods.Int2HexStr(tempstr.length()/2, 2) + tempstr;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		LogUtil.e("dxUProtect", "GetSM2PublicKeyCalSignCheck apduResponseStr is : " + apduResponseStr);
		// Success needs a reply of exactly "9000" with no data; any other reply, including data
		// followed by 9000, gives 1.
		if (apduResponseStr.equals("9000")) {
			LogUtil.e("dxUProtect", "GetSM2PublicKeyCalSignCheck Success!");
			return 0;
		}
		return 1;
	}
	
	/**
	 * @Description SM3计算
	 * @param InData
	 * 
	 * @return 
	 * 
	 */	
	public String GetSM3Cal(String InData)
	{
		int datalen = InData.length();
		String resultStr = "";
		if (datalen == 0 || datalen%2 != 0) {
			return "0006";
		}		
		// The data carries its own length byte inside the command data; "616263" becomes
		// "03616263", so the command length byte is 04.
		String tempstr = CommonMethods.Int2HexStr(datalen/2, 2) + InData;
		String apduStr = "80C40103" + CommonMethods.Int2HexStr(tempstr.length()/2, 2) + tempstr;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		LogUtil.e("dxUProtect", "SM3 apduResponseStr is " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetSM3Cal Success!");
			resultStr = apduResponseStr.substring(0, apduResponseStr.length() - 4);
			LogUtil.e("dxUProtect", "SM3CalStr is " + resultStr);
		}
		return resultStr;
	}

	/**
	 * @Description 获取空间信息
	 * @param
	 * 
	 * @return 
	 */
	public String GetSpaceInfo()
	{
		//getSpace
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, "00BA000000", true);
		// The full reply, status included, is returned; callers slice it and check for 9000
		// themselves.
		LogUtil.e("dxUProtect", "getSpaceInfo apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "GetSpaceInfo Success!");
		}
		return apduResponseStr;
	}
	
	/**
	 * @Description 导入证书
	 * @param SignType
	 *            TRUE为签名证书，FALSE为加密
	 * @param indata
	 *            证书数据
	 * @return 
	 */
	public int ImportCertificate(boolean SignType, byte[] indata)
	{
		int certSize;
		// A null certificate returns 6 before anything is sent.
		if (indata == null) {
			return 6;
		}
		String certificatestr = CommonMethods.bytesToHex(indata);
		// certSize counts hex chars, and chunks are 510 chars (255 bytes) with the byte offset as
		// P1P2 and FF as the length byte.
		certSize = certificatestr.length();
		int roundCount = certSize/510;
		int left = certSize%510;
		int down_letf;
		if (left != 0) {
			down_letf = certSize - roundCount*510;
		} else {
			down_letf = 0;
		}
		String readStr;
		// A 300-byte certificate gives 600 chars: one full chunk at offset 0, then the last 90
		// chars (45 bytes) at offset 255; input of 510 chars or fewer goes out as one command at
		// offset 0.
		if (certSize > 510) {
			for (int i = 0; i < roundCount; i++) {
				// SignType picks the instruction for every chunk: 06 for true, 07 for false.
				if (SignType == true) {
					readStr = "8006" + CommonMethods.Int2HexStr(i*510/2, 4) + "FF" + certificatestr.substring(i*510, (i+1)*510);
				} else {
					readStr = "8007" + CommonMethods.Int2HexStr(i*510/2, 4) + "FF" + certificatestr.substring(i*510, (i+1)*510);
				}
				String apduResponseStr =swpSimCardManager.transmitApdu(aid, readStr, true);
				LogUtil.e("dxUProtect", "ImportCertificate apduResponseStr is : " + apduResponseStr);
				// A failing full chunk returns its status code at once; otherwise the last
				// command's status decides the result.
				int res = CommonMethods.commonResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
				if (res != 0) {
					return res;
				}
			}		
			if (SignType == true) {
				readStr = "8006" + CommonMethods.Int2HexStr(roundCount*510/2, 4) + CommonMethods.Int2HexStr(down_letf/2, 2) + certificatestr.substring(roundCount*510);
			} else {
				readStr = "8007" + CommonMethods.Int2HexStr(roundCount*510/2, 4) + CommonMethods.Int2HexStr(down_letf/2, 2) + certificatestr.substring(roundCount*510);
			}
			String apduResponseStr = swpSimCardManager.transmitApdu(aid, readStr, true);
			LogUtil.e("dxUProtect", "ImportCertificate apduResponseStr is : " + apduResponseStr);
			int res = CommonMethods.commonResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
			return res;
		} else {
			String apduStr;
			String apduResponseStr;
			if (SignType == true) {
				apduStr = "80060000" + CommonMethods.Int2HexStr(certSize/2, 2) + certificatestr;
			} else {
				apduStr = "80070000" + CommonMethods.Int2HexStr(certSize/2, 2) + certificatestr;
			}
			apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
			LogUtil.e("dxUProtect", "ImportCertificate apduResponseStr is : " + apduResponseStr);
			int res = CommonMethods.commonResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
			return res;
		}
	}
	
	/**
	 * @Description 导入加密密钥对
	 * @param CylinderID
	 *            HEX
	 * @param PinFlag
	 * @param KeyType 0、1、2
	 * @param wrappkey
	 * @param Keydata
	 *            密文
	 * @return 成功返回0
	 */
	public int ImportEncryptKeyPair(String CylinderID, int PinFlag, int KeyType, String wrappkey, String Keydata)
	{
		int res;
		int TempLen, wraplen;
		int addflag = -1;
		// The ID is cut to four chars before it is measured; Keydata is checked only for being
		// non-empty, not for the size each KeyType slices.
		if(CylinderID.length() > 4){
			CylinderID = CylinderID.substring(0, 4);
		}
		TempLen = CylinderID.length();
		wraplen = wrappkey.length();
		if (TempLen == 0 || wraplen == 0 || Keydata.length() == 0 || TempLen%2 != 0 || wraplen%2 != 0) {
			return 6;
		}
		// For KeyType 1 and 2 the wrapped key must be 128 bytes (256 chars), giving addflag 1, or
		// 256 bytes (512 chars), giving addflag 2; other lengths return commonResConvert of
		// "6700".
		if (KeyType == 1 || KeyType == 2) {
			if (wraplen == 256) {
				addflag = 1;
			} else if(wraplen == 512) {
				addflag = 2;
			}else{
				LogUtil.e("dxUProtect", "ImportEncryptKeyPair wrappedkey Len is wrong : " + CommonMethods.Int2HexStr(wraplen, 2) + " wrappedkey " + wrappkey);
				return CommonMethods.commonResConvert("6700");
			}
		}
		String resultres;
		// KeyType 0 passes 0 on as the session-key type, while 1 and 2 pass addflag, so the
		// wrapped key's size picks the one- or two-command import; PinFlag becomes that command's
		// P1.
		if (KeyType == 0) {
			resultres = ImportSessionKeyForInternal(CylinderID, wrappkey, true, PinFlag, KeyType);
		} else {
			resultres = ImportSessionKeyForInternal(CylinderID, wrappkey, true, PinFlag, addflag);
		}
		// The session-key import must succeed before any key part is sent; 0xff from
		// commonResConvert re-maps through guomiResConvert.
		String apduStatus = resultres.substring(resultres.length() - 4);
		res = CommonMethods.commonResConvert(apduStatus);
		if (res == 0xff) {
			res = CommonMethods.guomiResConvert(apduStatus);
			if (res != 0) {
				return res;
			}
		} else if (res != 0) {
			return res;
		}
		if (KeyType == 0) {
			// KeyType 0 needs at least 192 hex chars of Keydata: the first 64 bytes go under P2 00
			// with tag CA, the next 32 bytes under P2 01 with tag CB.
			String e_data = Keydata.substring(0, 128);
			String c_data = Keydata.substring(128, 192);
			String instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "CA40"+ e_data;
			String outAPDU = "80C2C100" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			String apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduPublicResponseStr is : " + apduResponseStr);
			String apduStatus1 = apduResponseStr.substring(apduResponseStr.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus1);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus1);
				if (res != 0) {
					return res;
				}
			} else if (res != 0) {
				return res;
			}
			instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "CB20"+ c_data;
			outAPDU = "80C2C101" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduPrivateResponseStr is : " + apduResponseStr);
			String apduStatus2 = apduResponseStr.substring(apduResponseStr.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus2);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus2);
			}
		} else if(KeyType == 1) {
			// KeyType 1 needs 512 hex chars: two 128-byte parts under P2 82, then a fixed C9
			// element under P2 02.
			String e_data = Keydata.substring(0, 256);
			String instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "C38180"+ e_data;
			String outAPDU = "80C60182" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			String apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduPublicResponseStr is : " + apduResponseStr);
			String apduStatus1 = apduResponseStr.substring(apduResponseStr.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus1);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus1);
				if (res != 0) {
					return res;
				}
			} else if (res != 0) {
				return res;
			}
			String c_data = Keydata.substring(256, 512);
			instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "CA8180"+ c_data;
			outAPDU = "80C60182" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduPrivateResponseStr is : " + apduResponseStr);
			String apduStatus2 = apduResponseStr.substring(apduResponseStr.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus2);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus2);
				if (res != 0) {
					return res;
				}
			} else if (res != 0) {
				return res;
			}
			instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "C90400010001";
			outAPDU = "80C60102" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			String apduResponseStr_final = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduE is : " + apduResponseStr_final);
			String apduStatus3 = apduResponseStr_final.substring(apduResponseStr_final.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus3);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus3);
			}
			
		} else if(KeyType == 2) {
			// KeyType 2 needs 1024 hex chars: four 128-byte parts under P2 83 with tags C3, C2, CA
			// and CB, then the fixed C9 element under P2 03; each step returns at once on a
			// non-zero code.
			String e_data = Keydata.substring(0, 256);
			String instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "C38180"+ e_data;
			String outAPDU = "80C60183" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr;	
			String apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduPublicResponseStr is : " + apduResponseStr);
			String apduStatus1 = apduResponseStr.substring(apduResponseStr.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus1);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus1);
				if (res != 0) {
					return res;
				}
			} else if (res != 0) {
				return res;
			}
			String c_data1 = Keydata.substring(256, 512);
			instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "C28180"+ c_data1;
			outAPDU = "80C60183" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			String apduResponseStr_temp = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduPublicResponseStr is : " + apduResponseStr_temp);
			String apduStatus1_temp = apduResponseStr_temp.substring(apduResponseStr_temp.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus1_temp);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus1_temp);
				if (res != 0) {
					return res;
				}
			} else if (res != 0) {
				return res;
			}
			String c_data2 = Keydata.substring(512, 768);
			instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "CA8180"+ c_data2;
			outAPDU = "80C60183" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduPrivateResponseStr is : " + apduResponseStr);
			String apduStatus2 = apduResponseStr.substring(apduResponseStr.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus2);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus2);
				if (res != 0) {
					return res;
				}
			} else if (res != 0) {
				return res;
			}
			String c_data3 = Keydata.substring(768, 1024);
			instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "CB8180"+ c_data3;
			outAPDU = "80C60183" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduPrivateResponseStr is : " + apduResponseStr);
			String apduStatus3 = apduResponseStr.substring(apduResponseStr.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus3);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus3);
				if (res != 0) {
					return res;
				}
			} else if (res != 0) {
				return res;
			}
			instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + CylinderID + "C90400010001";
			outAPDU = "80C60103" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			String apduResponseStr_final = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			LogUtil.e("dxUProtect", "ImportEncryptKeyPair apduE is : " + apduResponseStr_final);
			String apduStatus4 = apduResponseStr_final.substring(apduResponseStr_final.length() - 4);
			res = CommonMethods.commonResConvert(apduStatus4);
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduStatus4);
			}
		}
		// For KeyType 0 to 2 this is the last command's mapped code; a KeyType outside that range
		// returns the session-key import code.
		return res;
	}
	
	/**
	 * @Description import SessionKey(内部)
	 * @param isSK
	 *            =true,SK;FALSE,WRAPPEDKEY
	 * @param KeyType 0、1、2
	 * @return 卡片响应，输入有误返回"0006"
	 */
	public String ImportSessionKeyForInternal(String KeyIndex, String outData, boolean isSK,int Cylifalg, int KeyType)
	{
		String resultStr = "";
		String apduStr = "";
		int TempLen, wraplen;
		TempLen = KeyIndex.length();
		wraplen = outData.length();
		// Bad input returns "0006" as text, while card replies come back whole, status included.
		if (TempLen == 0 || wraplen == 0 || TempLen%2 != 0 || wraplen%2 != 0) {
			return "0006";
		}	
		// Cylifalg becomes P1 as one byte.
		String TempLens = CommonMethods.Int2HexStr(Cylifalg, 2);
		if (isSK) {
			
			String tempSteamBENCkey = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + KeyIndex + "C18200" + CommonMethods.Int2HexStr(wraplen/2, 2) + outData;
			int keyLen = tempSteamBENCkey.length()/2;
			// KeyType 0 puts one extra 04 byte before outData and adds one to its length byte,
			// with P2 b0.
			if (KeyType == 0) {
				String tempSteamBENCkeyTemp = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + KeyIndex + "C18200" + CommonMethods.Int2HexStr(wraplen/2 + 1, 2) + "04" + outData;
				apduStr = "804A" + TempLens + "b0" + CommonMethods.Int2HexStr(tempSteamBENCkeyTemp.length()/2, 2) +  tempSteamBENCkeyTemp;
			} else if(KeyType == 1){
				// KeyType 1 sends the C0 index and the length-tagged data with P2 90.
				apduStr = "804A" + TempLens + "90" + CommonMethods.Int2HexStr(keyLen, 2) +  tempSteamBENCkey;
			} else if(KeyType == 2){
				// KeyType 2 sends two commands, the first 128 bytes of outData under P2 F0 then
				// the next 128 under P2 F8, so outData needs at least 512 hex chars; a first reply
				// without 9000 is returned without sending the second.
				String key1 = outData.substring(0, 256);
				tempSteamBENCkey = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + KeyIndex + "C1820080" + key1;
				apduStr = "804A" + TempLens + "F0" + CommonMethods.Int2HexStr(tempSteamBENCkey.length()/2, 2) +  tempSteamBENCkey;
			    resultStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
			    if (!resultStr.endsWith("9000")) {
			    	 return resultStr;
			    }
			    String key2 = outData.substring(256, 512);
			    tempSteamBENCkey = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + KeyIndex + "C1820080" + key2;
			    apduStr = "804A" + TempLens + "F8" + CommonMethods.Int2HexStr(tempSteamBENCkey.length()/2, 2) +  tempSteamBENCkey;
			}
		} else {
			// The path for a non-session key has no C0 key index and uses P2 10.
			String tempSteamBENCkey = "C18200" + CommonMethods.Int2HexStr(wraplen/2, 2) + outData;
			apduStr = "804A" + TempLens + "10" + CommonMethods.Int2HexStr(tempSteamBENCkey.length()/2, 2) +  tempSteamBENCkey;
		}
		resultStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		LogUtil.e("dxUProtect", "ImportSessionKey apduResponseStr is : " + resultStr);
		if (resultStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "ImportSessionKey Success!");
		}
		return resultStr;
	}
	
	/**
	 * @Description 打开应用
	 * @param
	 * @return
	 */
	public int OpenApplication(String AppID)
	{
		//open app
		int res;
		int applen = AppID.length();
		// The check uses the length before the four-char cut; the select goes out with P1 00 and
		// P2 00.
		if (applen > 4) {
			AppID = AppID.substring(0, 4);
		}
		if (applen == 0 || applen%2 != 0) {
			res = 6;
			return res;
		}
		String apduStr = "00a40000" + CommonMethods.Int2HexStr(AppID.length()/2, 2) + AppID;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
        LogUtil.e("dxUProtect", "OpenApplication apduResponseStr is : " + apduResponseStr);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		res = CommonMethods.commonResConvert(status);
		return res;
	}
	
	/**
	 * @Description 打开容器
	 * @param ContainerID
	 *            明文hex，超过64位截断
	 * @return
	 */
	public int OpenContainer(String ContainerID)
	{
		int res;
		//OpenContainer
		int tempID = ContainerID.length();
		// The ID is cut to 64 hex chars (32 bytes) and selected with P1 03; the checks use the
		// length before the cut.
		if (tempID > 64) {
			ContainerID = ContainerID.substring(0, 64);
		}
		if (tempID == 0 || tempID%2 != 0) {
			res = 6;
			return res;
		}
		String apduStr = "00a40300" + CommonMethods.Int2HexStr(ContainerID.length()/2, 2) + ContainerID;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, apduStr, true);
		LogUtil.e("dxUProtect", "OpenContainer apduResponseStr is : " + apduResponseStr);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		res = CommonMethods.commonResConvert(status);
		return res;
	}
	
	/**
	 * @Description 操作数据域
	 * @param method
	 *                  add = 0, compare = 1, delete = 2, addDouble = 3, readDouble = 4, deleteDouble = 5;
	 * @param type
	 *            0 明文,1密文
	 * @param apduData
	 *            命令数据
	 * @return 成功返回卡片响应，失败返回Int2HexStr(res)
	 */
	public String OperateData(int method, int type, String apduData)
	{
		int apduDataLen;
		apduDataLen = apduData.length();
		String inAPDU = "";
		String res = "";
		// Empty or odd-length data returns "0006", which is itself four chars, like a converted
		// error code.
		if (apduDataLen == 0 || apduDataLen%2 != 0) {
			return "0006";
		}
		// method picks P1 (00 to 05) and type 1 picks CLA 84, any other type CLA 80, with P2 00
		// throughout; an unknown method returns "".
		switch (method) {
			case 0:  //add
				if (type == 1) {
					inAPDU = "84d20000";
				} else {
					inAPDU = "80d20000";
				}
				break;
			case 1:   //compare
				if (type == 1) {
					inAPDU = "84d20100"; 
				} else {
					inAPDU = "80d20100";
				}
				break;
			case 2:    //delete
				if (type == 1) {
					inAPDU = "84d20200";  
				} else {
					inAPDU = "80d20200";
				}
				break;
			case 3:    //add_double
				if (type == 1) {
					inAPDU = "84d20300";   
				} else {
					inAPDU = "80d20300";
				}
				break;
			case 4:    //read_double
				if (type == 1) {
					inAPDU = "84d20400";   
				} else {
					inAPDU = "80d20400";
				}
				break;
			case 5:		//delete_double
				if (type == 1) {
					inAPDU = "84d20500"; 
				} else {
					inAPDU = "80d20500";
				}
				break;
			default:
				return "";
		}
		inAPDU = inAPDU + CommonMethods.Int2HexStr(apduData.length()/2, 2) + apduData;
		LogUtil.d("dxUProtect", "send data is: " + inAPDU);
        //发送命令给SE
		res = swpSimCardManager.transmitApdu(aid, inAPDU, true);
        LogUtil.e("dxUProtect", "OperateData apduResponseStr is : " + res);
		// Success returns the whole reply including 9000, and failure returns a four-hex-char code
		// via sigleResConvert when commonResConvert gives 0xff; callers tell the two apart by
		// length 4.
		if (res.endsWith("9000")) {
			LogUtil.e("dxUProtect", "OperateData Success!");
		} else {			
			int MAC_rest = CommonMethods.commonResConvert(res.substring(res.length() - 4));
			if (MAC_rest == 0xff) {
				MAC_rest = CommonMethods.sigleResConvert(res.substring(res.length() - 4));
			}
			res =  CommonMethods.Int2HexStr(MAC_rest, 4);
		}
		return res;
	}
	
	/**
	 * @Description 私钥解密
	 * @param KeyIndex
	 *           
	 * @param type
	 *           0、1、2
	 * @param indata
	 *           密文字节数据
	 * @return 明文字节流/失败错误码
	 */
	public byte[] PrivatekeyDecrypt(String KeyIndex, int type, byte[] indata)
	{
		int TempLen = KeyIndex.length();
		if (TempLen > 4) {
			KeyIndex = KeyIndex.substring(0, 4);
		}
		// The checks use the length before the four-char cut, and TempLen is measured again for
		// the length byte.
		if (TempLen == 0 || indata == null || TempLen%2 != 0) {
			return CommonMethods.str2bytes("0006");
		}	
		TempLen = KeyIndex.length();
		String indataStr = "";
		String outAPDU = "";
		String resultstr;
		if (type == 0) {
			// type 0 puts an extra 04 byte before the ciphertext and sends INS 4e with P2 01,
			// while SignHash sends P2 00.
			indataStr = "04" + CommonMethods.bytesToHex(indata);
			int indataLen = indataStr.length()/2;
			String instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + KeyIndex + "C18200" + CommonMethods.Int2HexStr(indataLen, 2) + indataStr;
			outAPDU = "804e0001" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
		} else if (type == 1) {
			indataStr = CommonMethods.bytesToHex(indata);
			int indataLen = indataStr.length()/2;
			// type 1 needs exactly 128 bytes of ciphertext and returns an empty array otherwise.
			if (indataLen != 128) {
				LogUtil.e("dxUProtect", "PrivatekeyDecrypt RSA1024 input ecryptdata error,is : " + indataStr);
				return "".getBytes();
			}
			String instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + KeyIndex + "C18180" + indataStr;
			outAPDU = "80480001" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
		} else if (type == 2) {
			indataStr = CommonMethods.bytesToHex(indata);
			int indataLen = indataStr.length()/2;
			// type 2 needs exactly 256 bytes: the first half goes first after 418180 and must
			// return 9000 before the second half is sent after C18180.
			if (indataLen != 256) {
				LogUtil.e("dxUProtect", "PrivatekeyDecrypt RSA1024 input ecryptdata error,is : " + indataStr);
				return "".getBytes();
			}
			String temps = indataStr.substring(0, 256);
			String tempe = indataStr.substring(256, 512);
			String instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + KeyIndex + "418180" + temps;
			outAPDU = "80480001" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			String apduResponseStr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
			if (!apduResponseStr.endsWith("9000")) {
				int res =  CommonMethods.commonResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
				if (res == 0xff) {
					res =  CommonMethods.guomiResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
				}
				return CommonMethods.str2bytes(CommonMethods.Int2HexStr(res, 4));
			} else {
				instr = "C0" + CommonMethods.Int2HexStr(TempLen/2, 2) + KeyIndex + "C18180" + tempe;
				outAPDU = "80480001" + CommonMethods.Int2HexStr(instr.length()/2, 2) + instr ;	
			}
		}	
		resultstr = swpSimCardManager.transmitApdu(aid, outAPDU, true);
		LogUtil.e("dxUProtect", "PrivatekeyDecrypt apduResponseStr is : " + resultstr);
		// Success returns the reply data without the status word, through str2bytes; failure maps
		// with commonResConvert, then guomiResConvert on 0xff.
		if (resultstr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "PrivatekeyDecrypt Success!");
			resultstr = resultstr.substring(0, resultstr.length() - 4);
			return CommonMethods.str2bytes(resultstr);
		} else {
			int res = CommonMethods.commonResConvert(resultstr.substring(resultstr.length() - 4));
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(resultstr.substring(resultstr.length() - 4));
			}
			return CommonMethods.str2bytes(CommonMethods.Int2HexStr(res, 4));
		}
	}
		
	/**
	 * @Description get PC status
	 * @param empty
	 *            
	 * @return valid PC number
	 */
	public String QueryPCStatus()
	{
		String nPC = "";
		// Returns the first byte of the item-3 reply without checking its status.
		nPC = GetAppInfo(3, (byte)0);
		String Status_num = nPC.substring(0, 2);
		return  Status_num;
	}
	
	/**
	 * @Description read double file
	 * @param DataID 
	 *            明文hex（不大于32长度）
	 * @param ProtectPwd
	 *            明文hex
	 * @return Data and FreeSpace
	 * @throws JSONException 
	 */
	public byte[] ReadDuplexData(String DataID,String ProtectPwd) throws JSONException
	{	
		JSONObject jsonData = new JSONObject();
		int dataIDlen = DataID.length();
		int Pwdlen = ProtectPwd.length();
		// Same rules as DeleteDuplexData for DataID and ProtectPwd.
		if (dataIDlen%2 != 0 || dataIDlen > 32 || Pwdlen%2 != 0 || Pwdlen ==0 || dataIDlen ==0) {
			LogUtil.e("dxUProtect", "Input error DataID is: " + DataID);
			return "0006".getBytes();
		}
		//读取
		int method = 4;
		int type = 0;
		String tempString = CommonMethods.Int2HexStr(DataID.length()/2, 2) + DataID + 
		CommonMethods.Int2HexStr(ProtectPwd.length()/2, 2) + ProtectPwd;
		String apduResponseStr = OperateData(method, type, tempString);
		if (4 != apduResponseStr.length()) {
			// The reply is a one-byte length, that many data bytes, then two bytes of free space;
			// "03AABBCC01F49000" gives Data "AABBCC" and FreeSpace "01F4".
			int dataLen = 2*Integer.parseInt(apduResponseStr.substring(0, 2), 16);
			String Data = apduResponseStr.substring(2, 2+dataLen);
			String FreeSpace = apduResponseStr.substring(2+dataLen, 2+dataLen+4);
			jsonData.put("Data", Data);
			jsonData.put("FreeSpace", FreeSpace);
			return jsonData.toString().getBytes();
		} else {
			//返回错误代码
			return apduResponseStr.getBytes();
		}
	}
	
	/**
	 * @Description 设置设备Label
	 * @param Label
	 *            16进制串
	 * @return 0为成功
	 */
	public int SetDevLabel(String Label)
	{
		// The label is sent as given without checks; any reply not ending in 9000 gives -1, not a
		// mapped code.
		String tempstr = "80020000" + CommonMethods.Int2HexStr(Label.length()/2, 2) + Label;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, tempstr, true);
		int res;
		LogUtil.e("dxUProtect", "SetDevLabel apduResponseStr is :" + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "SetDevLabel Success!");
			res = 0;
		} else {
			res = -1;
		}
		return res;
	}
	
	/**
	 * @Description SignHash类型算法计算
	 * @param AlgType
	 *           0、1、2
	 * @param indata
	 *           HASH字节型数据
	 * @return
	 */
	public byte[] SignHash(String KeyIndex, int AlgType, byte[] indata)
	{
		String inAPDU ="";
		int TempLen = KeyIndex.length();
		if (TempLen > 4) {
			KeyIndex = KeyIndex.substring(0, 4);
		}
		// The checks use the length before the four-char cut.
		if (TempLen == 0 || indata == null || TempLen%2 != 0) {
			return CommonMethods.str2bytes("0006");
		}	
		String indataStr = CommonMethods.bytesToHex(indata);
		// AlgType 0 sends INS 4e with the data length after C18200, and 1 or 2 send INS 48 with
		// the length right after C1; both use P2 00.
		if (AlgType == 0) {
			String innerstr = "C0" +CommonMethods.Int2HexStr(KeyIndex.length()/2, 2) +KeyIndex + "C18200" + CommonMethods.Int2HexStr(indataStr.length()/2, 2) + indataStr; 
			inAPDU = "804e0000" + CommonMethods.Int2HexStr(innerstr.length()/2, 2) + innerstr;
		} else if (AlgType == 1 || AlgType == 2) {
			String innerstr = "C0" +CommonMethods.Int2HexStr(KeyIndex.length()/2, 2) +KeyIndex + "C1" + CommonMethods.Int2HexStr(indataStr.length()/2, 2) + indataStr; 
			inAPDU = "80480000" + CommonMethods.Int2HexStr(innerstr.length()/2, 2) + innerstr;
		}
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDU, true);
		LogUtil.e("dxUProtect", "SignHash apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "SignHash Success!");
			String signhashStr = apduResponseStr.substring(0, apduResponseStr.length()-4);
			LogUtil.e("dxUProtect", "dataHashStr is : " + CommonMethods.bytesToHex(indata));
			LogUtil.e("dxUProtect", "signHashStr is : " + signhashStr);
			// Success bytes come from stringToBytes, while error codes go through str2bytes as
			// elsewhere in the file.
			return CommonMethods.stringToBytes(signhashStr);
		} else {
			int res = CommonMethods.commonResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
			if (res == 0xff) {
				res = CommonMethods.guomiResConvert(apduResponseStr.substring(apduResponseStr.length() - 4));
			}
			return CommonMethods.str2bytes(CommonMethods.Int2HexStr(res, 4));
		}
	}
	
	/**
	 * @Description UnblockPIN-解锁PIN
	 * @param type
	 *            P2
	 * @param keyIndex
	 *            关键标识
	 * @param DATAFMT
	 *            P1，为3时按00发送
	 * @param newPin
	 *            新Pin
	 * @return
	 */
	public int UnblockPIN(int type, String keyIndex, int DATAFMT, String newPin)
	{
		int idlen = keyIndex.length();
		int pinlen = newPin.length();
		// newPin must be non-empty and of even length, while an odd keyIndex is padded with F.
		if (idlen == 0 || pinlen == 0 || pinlen%2 != 0) {
			return 6;
		}
		if (idlen%2 != 0) {
			keyIndex = keyIndex + "F";
		}
		int tempStrLen;
		int res;
		String inAPDU;
		String tempStr = keyIndex + newPin;
		// DATAFMT becomes P1 as two decimal digits, and 3 is replaced by "00", as in DevAuth.
		String type_N = String.format("%02d", DATAFMT);
		if (DATAFMT == 3) {
			type_N = "00";
		}
		tempStrLen = tempStr.length();
		// keyIndex "01", newPin "1234", DATAFMT 1 and type 2 give "845e" + "01" + "02" + "03" +
		// "011234".
		inAPDU = "845e" + type_N + CommonMethods.Int2HexStr(type, 2) + CommonMethods.Int2HexStr(tempStrLen/2, 2) + tempStr;  
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDU, true);
		LogUtil.e("dxUProtect", "UnblockPIN apduResponseStr is : " + apduResponseStr);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		res = CommonMethods.commonResConvert(status);
		return res;
	}

	/**
	 * @Description 修改PC
	 * @param newData
	 *            新PC
	 * @param oldData
	 *            老PC
	 * @return 0x0000为成功
	 */
	public String UpdatePC(String newData, String oldData)
	{
		int res;
		int len1 = newData.length();
		int len2 = oldData.length();
		// Empty input returns "0006" here; otherwise ChangePC's code is formatted as four hex
		// chars.
		if (len1 == 0 || len2 == 0) {
			return "0006";
		}
		res = ChangePC(newData,oldData);

		return CommonMethods.Int2HexStr(res, 4);
	}
	
	/**
	 * @Description 内部校验PIN
	 * @param type
	 *           P2
	 * @param indata
	 *           PIN
	 * @return 返回成功/错误码
	 * 
	 */
	public int VerifyPIN(int type, String indata)
	{
		int res;
		int indatalen = indata.length();
		// Only an empty PIN is rejected; an odd one is padded with F.
		if (indatalen == 0) {
			res = 6;
			return res;
		}
		// 补长
		if (indatalen%2 != 0) {
			indata = indata + "F";
		}
		String indataStr = indata;
		String inAPDUStr ;
		int indataStrlen = indataStr.length();
		// type becomes P2, so PIN "123" with type 1 gives data "123F" and the command "00200001" +
		// "02" + "123F".
		inAPDUStr = "002000" + CommonMethods.Int2HexStr(type, 2) + CommonMethods.Int2HexStr(indataStrlen/2, 2) + indataStr;
        //发送命令给SE
        String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDUStr, true);
        LogUtil.e("dxUProtect", "VerifyPIN apduResponseStr is : " + apduResponseStr);
        String status =apduResponseStr.substring(apduResponseStr.length() - 4);
        res = CommonMethods.commonResConvert(status);
		return res;
	}
	
	/**
	 * @Description write nomac data
	 * @param DataID 
	 *                  明文hex（不大于32长度）
	 * @param Data
	 *            明文hex
	 * @throws JSONException 
	 * @return {"FreeSpace":,"Info":,} / if fail， return error code
	 */
	public byte[] WriteData(String DataID, String Data) throws JSONException 
	{
		JSONObject jsonData = new JSONObject();
		LogUtil.d("dxUProtect", "WriteData type is Nomac ");
		LogUtil.d("dxUProtect", "DataID is: " + DataID + " Data " + Data);
		int dataIDLen = DataID.length();
		int dataLen = Data.length();
		// Same validation as CompareData; the write goes through OperateData as method 0 in plain
		// mode.
		if (dataIDLen%2 != 0 || dataIDLen > 32 || dataLen%2 != 0 || dataIDLen == 0 || dataLen == 0) {
			LogUtil.d("dxUProtect", "Input error DataID is: " + DataID + " Data " + Data);
			return "0006".getBytes();
		}
		int type = 0;
		int method = 0;
		String temp = CommonMethods.Int2HexStr(DataID.length()/2, 2) + DataID + 
		CommonMethods.Int2HexStr(Data.length()/2, 2) + Data;
		LogUtil.d("dxUProtect", "apduData is: " + temp);
		String apduResponseStr = OperateData(method, type, temp);
		// On success a second card call fetches app info, and chars 2 to 12 are stored as Info.
		if (4 != apduResponseStr.length()) {
			String FreeSpace = apduResponseStr.substring(0, 4);
			String infostr = GetAppInfo(0, (byte)0);
			String Info = infostr.substring(2, 12);
			LogUtil.d("dxUProtect", "FreeSpace is: " + FreeSpace + " Info" + Info);
			//返回空余空间长度和应用信息
			jsonData.put("FreeSpace", FreeSpace);
			jsonData.put("Info", Info);
			return jsonData.toString().getBytes();
		} else {
			//返回错误代码
			return apduResponseStr.getBytes();
		}
	}
	
	/**
	 * @Description write double file
	 * @param DataID 
	 *            明文hex（不大于32长度）
	 * @param Data
	 *           明文hex
	 * @param ProtectPwd
	 *            明文hex
	 * @param ProtectPwdID
	 *            明文hex
	 * @return FreeSpace or Error Code
	 */
	public byte[] WriteDuplexData(String DataID, String Data, String ProtectPwd,String ProtectPwdID) throws JSONException
	{
		JSONObject json = new JSONObject();
		int dataIDlen = DataID.length();
		int Datalen = Data.length();
		int Pwdlen = ProtectPwd.length();
		int PwdIDlen = ProtectPwdID.length();
		// All four fields must be non-empty and of even length, and DataID at most 32 chars.
		if (dataIDlen%2 != 0 || dataIDlen > 32 || Datalen%2 != 0 || Pwdlen%2 != 0 || PwdIDlen%2 != 0 
				|| dataIDlen ==0 || Datalen == 0 || Pwdlen ==0 || PwdIDlen == 0) {
			LogUtil.e("dxUProtect", "Input error DataID is: " + DataID + " Data " + Data + " ProtectPwdID " + ProtectPwdID);
			return "0006".getBytes();
		}
		//添加
		int method = 3;
		int type = 0;
		// Each field is length-prefixed; IDs "01", data "AA", password "1234" and password ID "02"
		// give "0101" + "01AA" + "021234" + "0102", 18 hex chars, so the length byte is 9.
		String tempString = CommonMethods.Int2HexStr(DataID.length()/2, 2) + DataID + 
		CommonMethods.Int2HexStr(Data.length()/2, 2) + Data + 
		CommonMethods.Int2HexStr(ProtectPwd.length()/2, 2) + ProtectPwd + 
		CommonMethods.Int2HexStr(ProtectPwdID.length()/2, 2) + ProtectPwdID;

		String apduResponseStr = OperateData(method, type,tempString);
		// On success only the first two bytes of the reply, the free space, are kept.
		if (4 != apduResponseStr.length()) {
			//返回空余空间长度
			String FreeSpace = apduResponseStr.substring(0, 4);
			json.put("FreeSpace", FreeSpace);
			return json.toString().getBytes();
		} else {
			//返回错误代码
			return apduResponseStr.getBytes();
		}
	}
	
	/**
	 * @Description 写默认EF文件
	 * @param
	 *            
	 * @return
	 */
	public int WriteEF()
	{
		//writeEFMem
		String msg1 = "80E0000603EF0012";
		// A fixed command with no inputs; CreateApplication sends it after selecting the new
		// application.
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, msg1, true);
		LogUtil.e("dxUProtect", "writeEF apduResponseStr is : " + apduResponseStr);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		int res = CommonMethods.commonResConvert(status);
		return res;
	}
	
	/**
	 * @Description 写PIN
	 * @param
	 *           pinData
	 *            明文PIN
	 *           FlagID
	 *            PIN重试次数
	 * @return
	 */
	public int WritePIN(String pinData, int FlagID)
	{
		int res;
		int pinLen = pinData.length();
		// Only an empty PIN is rejected; an odd one is padded with F.
		if (pinLen == 0) {
			res = 6;
			return res;
		}
		if (pinLen%2 != 0) {
			pinData = pinData + "F";
		}	
		// The data is "04000000", the retry count as one byte, "00" and the PIN; PIN "123456" with
		// 3 retries gives 18 hex chars, so the length byte is 9.
		String inAPDU = "04000000" + CommonMethods.Int2HexStr(FlagID, 2) + "00" + pinData;
		inAPDU = "80d40000" + CommonMethods.Int2HexStr(inAPDU.length()/2, 2) + inAPDU;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDU, true);	
		LogUtil.e("dxUProtect", "writePIN apduResponseStr is : " + apduResponseStr);
		String status =apduResponseStr.substring(apduResponseStr.length() - 4);
		res = CommonMethods.commonResConvert(status);
		return res;
	}
	
	/**
	 * @Description 设置解锁Key
	 * @param keyData
	 *            
	 * @return 成功返回0
	 */
	public int WritePINUnblockKey(String keyData)
	{
		int res = 1;
		int tempString = keyData.length();
		// Results are 6 for bad input, 0 for a reply ending in 9000, and 1 for any other reply,
		// with no status mapping.
		if (tempString == 0 || tempString%2 != 0) {
			res = 6;
			return res;
		}
		String type = "05000000";
		String fill = "0000";
		String inAPDU = type + fill + keyData;
		// The data is "05000000", "0000" and the key, so an 8-byte key gives 4 + 2 + 8 = 14 bytes
		// in the length byte.
		inAPDU = "80D40000" + CommonMethods.Int2HexStr(inAPDU.length()/2, 2) + inAPDU;
		String apduResponseStr = swpSimCardManager.transmitApdu(aid, inAPDU, true);	
		LogUtil.e("dxUProtect", "WritePINUnblockKey apduResponseStr is : " + apduResponseStr);
		if (apduResponseStr.endsWith("9000")) {
			LogUtil.e("dxUProtect", "WritePINUnblockKey Succcess!");
			res = 0;
			return res;
		}
		return res;
	}
	
	/**
	 * @Description get valid file ID
	 * 
	 * @return adf file id
	 */
	public String getAdfFID()
	{
		// Starts from "3F01" and, while the candidate is in the EnumAdfFID list, tries "3F" plus
		// the counter as two hex chars.
		String FileID = "3F01";
		ArrayList<String> parameter = new ArrayList<String>();
		List IDlist = EnumAdfFID();
		int next = 1;
		while (IDlist.contains(FileID)) {
			FileID = "3F" + CommonMethods.Int2HexStr(next++, 2);
		}
		return FileID;
	}
	
	/**
	 * @Description 获取MAC
	 * @param
	 *           incommand
	 *            明文command数据内容
	 * @param
	 *           pinData
	 *            用户输入的pin值
	 * @return
	 */
	public String getMAC(String incommand, String pinData)
	{
		// GetRand(8) runs before the input checks, so a random value is drawn even when "0006" is
		// returned.
		String randomHex = GetRand(8);
		int pinData_Len = pinData.length();
		int incommand_len = incommand.length();
		
		if (incommand_len == 0 || pinData_Len == 0 || incommand_len%2 != 0) {
			return "0006";
		}
		String PINStr;
		if (pinData_Len%2 != 0) {
			PINStr = pinData + "F";
		} else {
			PINStr = pinData;
		}
		// The length byte counts four bytes more than the PIN carried in tempStr; this command
		// text goes to generateMAC together with incommand and the IV.
		String tempStr = "845e0002" + CommonMethods.Int2HexStr(PINStr.length()/2 + 4, 2) + PINStr;  //发给SE的apdu
		// The IV is the four random bytes (8 hex chars) followed by four zero bytes; if GetRand
		// failed, only the zeros remain.
		String IV = randomHex + "00000000";
		String downstrs = SecurityUtil.generateMAC(incommand, tempStr,IV,2,1);
		LogUtil.e("dxUProtect", "MAC is : " + downstrs);
		return downstrs;
	}
	
	/**
	 * @Description 初始化卡片管理类
	 * @param
	 *            oMAServiceCallBack
	 *            OMA卡的回调方法定义
	 * @return
	 */
	public void initCard(OMAServiceCallBack oMAServiceCallBack) {

        // Sets the card manager that every card-facing method uses; calling it again replaces the
        // manager with whatever getSwpSimCardManager returns.
        swpSimCardManager = SwpSimCardManager.getSwpSimCardManager(context);
        swpSimCardManager.initCard(oMAServiceCallBack);

    }
	
	/**
	 * 解析APDU返回值
	 */
	public  List parseApduResStr(String apduResponseStr,boolean isConverToStr){
        // Walks length-prefixed records: "023132" + "0141" + "9000" gives "3132" then "41", or
        // "12" and "A" when isConverToStr is true.
        int index = 0;
        List metaInfoList = new ArrayList<>();
        // The loop stops once index + 4 reaches the reply length, which leaves out the trailing
        // four-char status word.
        while (index + 4 < apduResponseStr.length()) {
            String indexTLenStr = apduResponseStr.substring(index, index + 2);

            int indexTLen = CommonMethods.hexToInt(indexTLenStr);

            index += 2;
            // index moves past the value, two hex chars per byte of its length; the value is then
            // cut from just behind the new index.
            index += indexTLen;
            index += indexTLen;
            String metaVisId = apduResponseStr.substring(index - indexTLen - indexTLen, index);
            if(!isConverToStr){
                metaInfoList.add(metaVisId);
            }else{
                metaVisId= Converts.hexToAscii(metaVisId);
                metaInfoList.add(metaVisId);
            }

        }
        return metaInfoList;
    }

}
