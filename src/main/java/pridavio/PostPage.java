/*
 * Shows a form that takes a friend's phone number and the user's own. On the send command it makes
 * one HTTP request to the game server's sms.asp page, with the friend's number in the query and
 * the user's number in an MKMOBILE header, and shows the result in the Result item. Any other
 * command returns to the screen passed in. The user's number is copied into the shared
 * ConfigKey.strMobile on every command, so the next PostPage built starts with it filled in.
 */
package pridavio;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class PostPage
    extends Form
    implements CommandListener
{
    /**
     * The screen to go back to when any command other than sendCmd arrives.
     */
    private Displayable disp = null;
    private StringItem Result;

    /**
     * Its text is placed in the MB query parameter exactly as typed.
     */
    private TextField Mobile;
    private TextField youMobile;
    private Command sendCmd;

    public PostPage(Displayable d)
    {
        super("推荐给朋友");
        disp = d;
        // An exception from jbInit is only printed, and the constructor still returns.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        Mobile = new TextField("推荐到手机号码:", "", 12, TextField.PHONENUMBER);
        // Filled from the shared ConfigKey.strMobile, which commandAction updates on each command.
        youMobile = new TextField("你的手机号码:", ConfigKey.strMobile, 12,
                                  TextField.PHONENUMBER);
        Result = new StringItem("", "");

        // The form is its own listener, so both commands arrive in commandAction.
        this.setCommandListener(this);
        // Only sendCmd is kept in a field and commandAction compares by identity, so the second
        // command takes the go-back branch.
        sendCmd = new Command("推荐", Command.STOP, 1);
        addCommand(sendCmd);
        addCommand(new Command("好啦", Command.ITEM, 2));

        append(Mobile);
        append(youMobile);
        append(Result);
    }

    /**
     * The HTTP exchange runs inside this call, so it returns only after the server answers or the
     * connection fails.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        //保存参数
        ConfigKey.strMobile = youMobile.getString();

        if (command == sendCmd)
        {
            // Both numbers need at least 11 digits. The fields take up to 12 phone-number characters.
            if (Mobile.getString().length() < 11)
            {
                Result.setText("需要您朋友的手机号");
                return;
            }
            // Checks the shared copy just stored above, so it matches the field's current text.
            if (ConfigKey.strMobile.length() < 11)
            {
                Result.setText("需要您的手机号");
                return;
            }

            //发送数据
            Result.setText("正在发送数据....");
            String strURL = "http://" + ConfigKey.gameIP + "/kjava/sms.asp?ID=MAGMA&GD="
                + ConfigKey.gameGD + "&MB=" + Mobile.getString();
            //提交数据
            HttpConnection hpc = null;
            try
            {
                // The third argument asks for timeout exceptions, which end up in the catch below.
                hpc = (HttpConnection)
                                     Connector.
                                     open(strURL, Connector.READ_WRITE, true);
                //设置连接参数
                if (ConfigKey.strMobile.length() > 0)
                {
                    // Sends the user's own number as a request header rather than in the query.
                    hpc.setRequestProperty("MKMOBILE", ConfigKey.strMobile);
                }
                //读取数据前先发送请求
                int nCode = hpc.getResponseCode();
                // getResponseCode sends the request, and any status other than 200 is reported as
                // a network failure.
                if (nCode != HttpConnection.HTTP_OK)
                {
                    Result.setText("接入网络失败!");
                }
                else
                {
                    // Success is only an MK-RST value of 1, and a missing header reads as 0, which
                    // counts as failure.
                    int rst = hpc.getHeaderFieldInt("MK-RST", 0);
                    if (rst == 1)
                    {
                        Result.setText("成功推荐到" + Mobile.getString());
                    }
                    else
                    {
                        Result.setText("推荐失败!");
                    }
                }
                // Reached only on the normal path; if an exception is thrown, the catch closes the
                // connection instead.
                hpc.close();

            }
            catch (Exception ex)
            {
                Result.setText("接入网络失败!");
                // Topten.close ignores null and its own exceptions, so it works whether or not
                // open succeeded.
                Topten.close(hpc);
                return;
            }
        }
        else
        {
            // 返回
            ArrorMid.getDisplay().setCurrent(disp);
        }
    }
}
