import BravoTro.MyWebEntryPoint;
import BravoTro.OOEditorController;
import com.progamma.IDVariant;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The owning application's part for the editor: opens it for the document named on the command
 * line (extension, read-only 0 or 1, key, title, url) and writes the page the client would get.
 */
public class OpenEditor
{
	public static void main(String[] args) throws Exception
	{
		MyWebEntryPoint MainFrm = new MyWebEntryPoint();
		MainFrm.AppUrl = "http://localhost:8080/";
		OOEditorController Editor = OOEditorController.CreateOOEditorController(MainFrm, null);
		Editor.initialize(MainFrm.ONLYOFFIHAND);
		String Page = Editor.getHTMLCaption().stringValue();
		int Result = Editor.prepareEditor(new IDVariant(args[0]), new IDVariant(Long.parseLong(args[1])), new IDVariant(args[2]), new IDVariant(args[3]), new IDVariant(args[4]));
		// the client runs the scripts in the order they were given, after the page has loaded
		StringBuilder Scripts = new StringBuilder();
		for (String s : MainFrm.ClientScripts)
			Scripts.append("<script type=\"text/javascript\">").append(s).append("\n</script>\n");
		Path File = Files.createTempFile("OpenEditor", ".html");
		Files.write(File, Page.replace("</body>", Scripts + "</body>").getBytes(StandardCharsets.UTF_8));
		System.out.println("prepareEditor: " + Result + ", page: " + File);
	}
}
