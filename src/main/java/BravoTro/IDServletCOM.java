/*
 * Sends every GET and POST request to WebEntryPoint.HandleComRequest. It then invalidates the HTTP
 * session, so nothing stored in the session survives from one request to the next.
 */
package BravoTro;

import com.progamma.is.WebEntryPoint;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class IDServletCOM extends HttpServlet {
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		WebEntryPoint.HandleComRequest(req, resp);
		req.getSession().invalidate();

	}
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		WebEntryPoint.HandleComRequest(req, resp);
		req.getSession().invalidate();
	}
}
