/*
 * Shows the score after a game and asks for a nickname, a phone number and whether to upload the
 * score or save it locally. Its single command runs commandAction. For upload, that method
 * requires an 11-character phone number and a nickname of ASCII letters or digits, then calls
 * setName on the canvas with true. Local saving skips both checks. Either path ends by calling
 * doScore on the canvas.
 */
package pridavio;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class NameGet
    extends Form implements CommandListener
{

    ArrorCanvas disp = null;

    private StringItem stringItem1;
    private TextField mobileField;
    private TextField textField1;
    private ChoiceGroup Network;

    public NameGet(ArrorCanvas d, String name,String strMobile, int nScore, boolean bNet )
    {
        super("输入昵称");
        disp = d;
      // Setup errors are only printed, so the form may be shown partly built.
      try
      {
        jbInit( name, strMobile,nScore, bNet);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
  }

  private void jbInit(String name, String strMobile,int nScore, boolean bNet) throws Exception
  {
      stringItem1 = new StringItem("您的得分:", nScore + "分");
      // Limits the nickname to 8 characters with no input constraint; isValid checks its content
      // on submit.
      textField1 = new TextField("请输入英文昵称:", name, 8, 0);
      // The field allows 12 phone-number characters, but an upload needs exactly 11.
      mobileField = new TextField("请输入手机号:", strMobile, 12, TextField.PHONENUMBER);
      Network = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE);
      Network.append("上传到服务器", null);
      Network.append("保存到本地", null);
      // Preselects local saving when bNet is false; otherwise the first entry, upload, stays
      // selected.
      if (!bNet)
        Network.setSelectedIndex(1,true);
      setCommandListener(this); 
      addCommand(new Command("确定", Command.CANCEL, 1));
      
      append(stringItem1);
      append(textField1);
      append(mobileField);
      append(Network);
  }
  /**
   * Accepts only ASCII A to Z, a to z and 0 to 9; an empty name passes because the loop never
   * runs.
   */
  private boolean isValid( String strName)
  {
  int iChar = 0;
    for( int i = 0 ; i < strName.length() ; i++)
    {
      iChar = strName.charAt(i);
        if (
                (iChar >= 65 && iChar <=90) ||   //大写字母
                (iChar >= 97 && iChar <=122) ||  //小写字母
                (iChar >= 48 && iChar <=57))     //数字
        {
        
        }
        else
          return false;
     }
     return true;
  }

  public void commandAction(Command command, Displayable displayable)
  {
    String strMobile =mobileField.getString();
    if (Network.getSelectedIndex()== 0)
    {
      
      //注册网络上传得分
      if (strMobile.length() != 11)
      {
        // The alert returns to this form after 5000 ms, and nothing is saved.
        Alert alt = new Alert( "手机号码" , "您必须输入本手机号码" , null , AlertType.ERROR );  
        alt.setTimeout( 5000 );
        ArrorMid.getDisplay().setCurrent( alt , this);
        return;
      }
      
      if (!isValid(textField1.getString()))
       {
          Alert alt = new Alert( "昵称" , "抱歉，昵称中只能包含字母和数字!" , null , AlertType.ERROR );  
          alt.setTimeout( 5000 );
          ArrorMid.getDisplay().setCurrent( alt , this);
          // The rejected nickname is cleared so a new one must be typed.
          textField1.setString("");
          return;
       }

      disp.setName(textField1.getString(),strMobile,true); 
    }
    else
    {
      //保存到本地
      disp.setName(textField1.getString(),strMobile,false); 
    }
    disp.doScore();
  }
}
