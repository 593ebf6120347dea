/*
 * Restores the app's database from an XML backup file: the constructor stores the file path and
 * the database adapter, and XMLResolve does the whole restore in one pass. It reads the file with
 * dom4j, clears the tables, then walks each table element by its name attribute and builds one
 * model object per row from its col elements, keyed by their name attribute. Each finished object
 * goes to the adapter's matching restore method, so rows are written in the order they appear in
 * the file. Message text in three tables has its placeholder tokens wrapped in a tags. Event icons
 * that no longer exist are looked up by file name in the backup folder.
 */
package com.fenleno.onetouchmore.backuprestore;

import android.os.Environment;
import android.util.Log;

import com.fenleno.onetouchmore.db.C_9510_PSMD_DBAdapter;
import com.fenleno.onetouchmore.model.C_EVNT_EVNT;
import com.fenleno.onetouchmore.model.C_EVNT_PSON;
import com.fenleno.onetouchmore.model.C_GOUP_GOUP;
import com.fenleno.onetouchmore.model.C_TMPL_EVDS;
import com.fenleno.onetouchmore.model.C_TMPL_TYPE;
import com.fenleno.onetouchmore.model.R_EVNT_RECV;
import com.fenleno.onetouchmore.model.R_EVNT_SEND;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class C_9012_XmlParseToDb {

	/**
	 * Set from the constructor argument, which may be null; XMLResolve then does nothing but open
	 * and close the adapter.
	 */
	private String fileName = "";
	/**
	 * Opened and closed by XMLResolve itself, so the caller passes an adapter that need not be
	 * open yet.
	 */
	private C_9510_PSMD_DBAdapter dbAdapter;

	public C_9012_XmlParseToDb(String fileName, C_9510_PSMD_DBAdapter dbAdapter) {
		this.fileName = fileName;
		this.dbAdapter = dbAdapter;
	}

	/**
	 * Wraps each placeholder token in an a element, e.g. "Hi FIRST_NAME" becomes "Hi
	 * <a>FIRST_NAME</a>". replaceAll takes a regex, but none of these tokens has a regex
	 * metacharacter, so each matches literally. No token contains another, so the order of the
	 * calls does not matter. Text that already holds "<a>FIRST_NAME</a>" would be wrapped a second
	 * time, which is why callers pass getStringValue output with the markup already removed.
	 */
	private String getCorrectMessageContent(String message_content) {
		String strMessage = message_content;
		strMessage = strMessage.replaceAll("SEND_DATE", "<a>SEND_DATE</a>");
		strMessage = strMessage.replaceAll("SEND_TIME", "<a>SEND_TIME</a>");
		strMessage = strMessage.replaceAll("NAME_PREFIX", "<a>NAME_PREFIX</a>");
		strMessage = strMessage.replaceAll("FIRST_NAME", "<a>FIRST_NAME</a>");
		strMessage = strMessage.replaceAll("MIDDLE_NAME", "<a>MIDDLE_NAME</a>");
		strMessage = strMessage.replaceAll("LAST_NAME", "<a>LAST_NAME</a>");
		strMessage = strMessage.replaceAll("NAME_SUFFIX", "<a>NAME_SUFFIX</a>");
		return strMessage;
	}

	/**
	 * Returns true once the whole file has been read back; the tables are cleared only after the
	 * file has parsed, so a broken file leaves the data as it was.
	 */
	public boolean XMLResolve() {
		// Logged before the suffix check, so the log also shows paths that are then rejected.
		Log.d("Light", "fileName: " + fileName);
		// Opened before the suffix check, so a rejected name still opens and closes the adapter
		// and returns false.
		dbAdapter.open();
		boolean bResult = false;
		// Null, empty or wrongly suffixed names skip the restore entirely. The database is left
		// alone and the method returns false.
		if (fileName != null && !"".equals(fileName) && fileName.endsWith(C_9011_DatabaseLog.BACK_UP_FILE_LAST)) { // 确认选择的是backup文件再开始恢复
			// Turning off external general and parameter entities means the parser does not
			// resolve outside entity references named in the backup file.
			SAXReader sax = new SAXReader();// 创建一个SAXReader对象
			try {
				// 不解析外部实体
				sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// If the parser rejects a feature, only the stack trace is printed and parsing
				// goes on with the parser's default setting.
				e.printStackTrace();
			}
			try {
				// A read failure throws DocumentException before deleteAllData runs, so the catch
				// below returns false with the tables untouched.
				Document document = sax.read(new File(fileName));// 获取文档
				try {
					// Any failure while clearing is swallowed, and the restore then inserts on top
					// of whatever rows are still there.
					dbAdapter.deleteAllData(); // 删除所有表的数据
				} catch (Exception e) {
				}

				Element root = document.getRootElement();
				// Only direct children named table are read; other elements under the root are
				// ignored.
				List<Element> tables = root.elements("table");// 取得根节点下的子节点

				// Each table is matched on its name attribute; a name that matches none of the
				// branches below is skipped without error.
				for (Element table : tables) {
					if ("C_GOUP_GOUP".equals(table.attributeValue("name"))) {
						// 保存C_GOUP_GOUP表的数据
						List<Element> rows = table.elements("row");
						for (Element e : rows) {
							// The same pattern holds in every table branch: a col whose name
							// matches no branch is ignored, and a missing col leaves that field at
							// the model's default. Integer.valueOf on an empty or non-numeric text
							// throws NumberFormatException. Only DocumentException and IOException
							// are caught here, so that exception leaves this method.
							List<Element> cols = e.elements("col");
							C_GOUP_GOUP group = new C_GOUP_GOUP();
							for (Element childE : cols) {
								if ("group_id".equals(childE.attributeValue("name"))) {
									String id = childE.getText();
									group.setGroup_id(Integer.valueOf(id));
								} else if ("group_order".equals(childE.attributeValue("name"))) {
									String order = childE.getText();
									group.setGroup_order(Integer.valueOf(order));
								} else if ("group_name".equals(childE.attributeValue("name"))) {
									String groupName = childE.getText();
									group.setGroup_name(groupName);
								} else if ("icon_name".equals(childE.attributeValue("name"))) {
									String iconName = childE.getText();
									group.setIcon_name(iconName);
								} else if ("is_deleted".equals(childE.attributeValue("name"))) {
									String isDeleted = childE.getText();
									group.setIs_deleted(isDeleted);
								} else if ("lm_user".equals(childE.attributeValue("name"))) {
									String lmUser = childE.getText();
									group.setLm_user(lmUser);
								} else if ("lm_time".equals(childE.attributeValue("name"))) {
									String lmTime = childE.getText();
									group.setLm_time(lmTime);
								}
							}
							// Called once per row, so a table with N row elements produces N
							// restore calls.
							dbAdapter.restoreGoupGoup(group);
						}
					} else if ("C_EVNT_EVNT".equals(table.attributeValue("name"))) {
						List<Element> rows = table.elements("row");
						for (Element e : rows) {
							List<Element> cols = e.elements("col");
							C_EVNT_EVNT event = new C_EVNT_EVNT();
							for (Element childE : cols) {
								if ("event_id".equals(childE.attributeValue("name"))) {
									String id = childE.getText();
									event.setEvent_id(Integer.valueOf(id));
								} else if ("event_order".equals(childE.attributeValue("name"))) {
									String order = childE.getText();
									event.setEvent_order(Integer.valueOf(order));
								} else if ("event_description".equals(childE.attributeValue("name"))) {
									String description = childE.getText();
									event.setEvent_description(description);
								} else if ("action_type".equals(childE.attributeValue("name"))) {
									String actionType = childE.getText();
									event.setAction_type(actionType);
								} else if ("message_content".equals(childE.attributeValue("name"))) {
									// getStringValue joins the text of all descendants, while
									// getText keeps only direct text. For example, <col
									// name="message_content">Hi <a>FIRST_NAME</a></col> gives "Hi
									// FIRST_NAME", which getCorrectMessageContent turns back into
									// "Hi <a>FIRST_NAME</a>".
									String messageContent = getCorrectMessageContent(childE.getStringValue());
									event.setMessage_content(messageContent);
								} else if ("project_name".equals(childE.attributeValue("name"))) {
									String projectName = childE.getText();
									event.setEvent_project_name(projectName);
								} else if ("remind_time".equals(childE.attributeValue("name"))) {
									String remindTime = childE.getText();
									event.setRemind_time(remindTime);
								} else if ("icon_name".equals(childE.attributeValue("name"))) {
									String iconName = childE.getText();
									Log.d("Light", "iconName:" + iconName);
									// There are three cases. A path that still exists is kept as
									// it is. An empty name stays empty. Any other path is replaced
									// by a file of the same name in the backup folder.
									if (new File(iconName).exists()) {
										event.setIcon_name(iconName);
									} else if (iconName.equals("")) {
										event.setIcon_name(iconName);
									} else {
										// Only the part after the last slash is kept. For example,
										// "/x/img/a.png" becomes external storage + BACK_UP_DIR +
										// "a.png".
										String backupFilePath = Environment.getExternalStorageDirectory()
												+ C_9011_DatabaseLog.BACK_UP_DIR
												+ iconName.substring(iconName.lastIndexOf("/") + 1);
										Log.d("Light", "backupFilePath:" + backupFilePath);
										// The stored path's parent folders are created before the
										// copy runs. The event then records the backup-folder
										// path, not the original one.
										new File(iconName).getParentFile().mkdirs();
										C_9011_DatabaseLog.copy(backupFilePath, iconName);
										event.setIcon_name(backupFilePath);
									}

								} else if ("receiver_show_pic_id".equals(childE.attributeValue("name"))) {
									String receiverShowPicId = childE.getText();
									event.setReceiver_show_pic_id(receiverShowPicId);
								} else if ("event_light".equals(childE.attributeValue("name"))) {
									String eventLight = childE.getText();
									// The literal text "null" is read as 0; any other value must
									// parse as an integer.
									if ("null".equals(eventLight)) {
										event.setEvent_light(0);
									} else {
										event.setEvent_light(Integer.valueOf(eventLight));
									}
								} else if ("is_deleted".equals(childE.attributeValue("name"))) {
									String is_deleted = childE.getText();
									event.setIs_deleted(is_deleted);
								} else if ("lm_time".equals(childE.attributeValue("name"))) {
									String lmTime = childE.getText();
									event.setLm_time(lmTime);
								}
							}

							// Missing project_name, remind_time or lm_time columns become empty
							// strings, so restoreEventEvent never receives null for these three
							// fields.
							if (event.getEvent_project_name() == null)
								event.setEvent_project_name("");
							if (event.getRemind_time() == null)
								event.setRemind_time("");
							if (event.getLm_time() == null)
								event.setLm_time("");

							dbAdapter.restoreEventEvent(event);
						}

					} else if ("C_EVNT_PSON".equals(table.attributeValue("name"))) {
						List<Element> rows = table.elements("row");
						for (Element e : rows) {
							List<Element> cols = e.elements("col");
							C_EVNT_PSON person = new C_EVNT_PSON();
							for (Element childE : cols) {
								if ("uuid".equals(childE.attributeValue("name"))) {
									String uuid = childE.getText();
									// uuid, event_id and person_light are parsed as integers, so
									// each must hold digits when present.
									person.setUuid(Integer.valueOf(uuid));
								} else if ("event_id".equals(childE.attributeValue("name"))) {
									String eventId = childE.getText();
									person.setEvent_id(Integer.valueOf(eventId));
								} else if ("contact_id".equals(childE.attributeValue("name"))) {
									String contact_id = childE.getText();
									person.setContact_id(contact_id);
								} else if ("person_name".equals(childE.attributeValue("name"))) {
									String person_name = childE.getText();
									person.setPerson_name(person_name);
								} else if ("name_prefix".equals(childE.attributeValue("name"))) {
									String name_prefix = childE.getText();
									person.setName_prefix(name_prefix);
								} else if ("first_name".equals(childE.attributeValue("name"))) {
									String first_name = childE.getText();
									person.setFirst_name(first_name);
								} else if ("middle_name".equals(childE.attributeValue("name"))) {
									String middle_name = childE.getText();
									person.setMiddle_name(middle_name);
								} else if ("last_name".equals(childE.attributeValue("name"))) {
									String last_name = childE.getText();
									person.setLast_name(last_name);
								} else if ("name_suffix".equals(childE.attributeValue("name"))) {
									String name_suffix = childE.getText();
									person.setName_suffix(name_suffix);
								} else if ("phone_number".equals(childE.attributeValue("name"))) {
									String phone_number = childE.getText();
									person.setPhone_number(phone_number);
								} else if ("person_light".equals(childE.attributeValue("name"))) {
									String person_light = childE.getText();
									person.setPerson_light(Integer.valueOf(person_light));
								} else if ("is_deleted".equals(childE.attributeValue("name"))) {
									String is_deleted = childE.getText();
									person.setIs_deleted(is_deleted);
								}
							}
							dbAdapter.restoreEventPson(person);
						}
					} else if ("R_EVNT_SEND".equals(table.attributeValue("name"))) {
						List<Element> rows = table.elements("row");
						for (Element e : rows) {
							List<Element> cols = e.elements("col");
							R_EVNT_SEND send = new R_EVNT_SEND();
							for (Element childE : cols) {
								if ("send_id".equals(childE.attributeValue("name"))) {
									String send_id = childE.getText();
									send.setSend_id(send_id);
								} else if ("event_id".equals(childE.attributeValue("name"))) {
									String event_id = childE.getText();
									// event_id is the only integer field in this table; send_id
									// stays a string.
									send.setEvent_id(Integer.valueOf(event_id));
								} else if ("person_name".equals(childE.attributeValue("name"))) {
									String person_name = childE.getText();
									send.setPerson_name(person_name);
								} else if ("send_datetime".equals(childE.attributeValue("name"))) {
									String send_datetime = childE.getText();
									send.setSend_datetime(send_datetime);
								} else if ("send_timezone".equals(childE.attributeValue("name"))) {
									String send_timezone = childE.getText();
									send.setSend_timezone(send_timezone);
								} else if ("action_type".equals(childE.attributeValue("name"))) {
									String action_type = childE.getText();
									send.setAction_type(action_type);
								} else if ("message_content".equals(childE.attributeValue("name"))) {
									// Handled the same way as event message text: descendant text
									// is flattened and then its tokens are re-wrapped.
									String message_content = getCorrectMessageContent(childE.getStringValue());
									send.setMessage_content(message_content);
								} else if ("send_success".equals(childE.attributeValue("name"))) {
									String send_success = childE.getText();
									send.setSend_success(send_success);
								} else if ("is_deleted".equals(childE.attributeValue("name"))) {
									String is_deleted = childE.getText();
									send.setIs_deleted(is_deleted);
								}
							}
							dbAdapter.restoreEventSend(send);
						}
					} else if ("R_EVNT_RECV".equals(table.attributeValue("name"))) {
						List<Element> rows = table.elements("row");
						for (Element e : rows) {
							List<Element> cols = e.elements("col");
							R_EVNT_RECV recv = new R_EVNT_RECV();
							for (Element childE : cols) {
								if ("send_id".equals(childE.attributeValue("name"))) {
									String send_id = childE.getText();
									recv.setSend_id(send_id);
								} else if ("recv_datetime".equals(childE.attributeValue("name"))) {
									String recv_datetime = childE.getText();
									recv.setRecv_datetime(recv_datetime);
								} else if ("recv_timezone".equals(childE.attributeValue("name"))) {
									String recv_timezone = childE.getText();
									recv.setRecv_timezone(recv_timezone);
								} else if ("message_content".equals(childE.attributeValue("name"))) {
									// Unlike the other message columns, received message text is
									// stored flattened and not passed through
									// getCorrectMessageContent.
									String message_content = childE.getStringValue();
									recv.setMessage_content(message_content);
								} else if ("is_deleted".equals(childE.attributeValue("name"))) {
									String is_deleted = childE.getText();
									recv.setIs_deleted(is_deleted);
								}
							}
							dbAdapter.restoreEventRecv(recv);
						}
					} else if ("C_TMPL_TYPE".equals(table.attributeValue("name"))) {
						List<Element> rows = table.elements("row");
						for (Element e : rows) {
							List<Element> cols = e.elements("col");
							C_TMPL_TYPE type = new C_TMPL_TYPE();
							for (Element childE : cols) {
								if ("tmpl_type_id".equals(childE.attributeValue("name"))) {
									String tmpl_type_id = childE.getText();
									// Both id columns in the two template tables are parsed as
									// integers.
									type.setTmpl_type_id(Integer.valueOf(tmpl_type_id));
								} else if ("type_description".equals(childE.attributeValue("name"))) {
									String type_description = childE.getText();
									type.setType_description(type_description);
								} else if ("can_delete".equals(childE.attributeValue("name"))) {
									String can_delete = childE.getText();
									type.setCan_delete(can_delete);
								} else if ("multi_language_ref_id".equals(childE.attributeValue("name"))) {
									String multi_language_ref_id = childE.getText();
									type.setMulti_language_ref_id(multi_language_ref_id);
								} else if ("language_locale".equals(childE.attributeValue("name"))) {
									String language_locale = childE.getText();
									type.setLanguage_locale(language_locale);
								} else if ("is_deleted".equals(childE.attributeValue("name"))) {
									String is_deleted = childE.getText();
									type.setIs_deleted(is_deleted);
								}
							}
							dbAdapter.restoreTmplType(type);
						}
					} else if ("C_TMPL_EVDS".equals(table.attributeValue("name"))) {
						List<Element> rows = table.elements("row");
						for (Element e : rows) {
							List<Element> cols = e.elements("col");
							C_TMPL_EVDS evds = new C_TMPL_EVDS();
							for (Element childE : cols) {
								if ("tmpl_evds_id".equals(childE.attributeValue("name"))) {
									String tmpl_evds_id = childE.getText();
									evds.setTmpl_evds_id(Integer.valueOf(tmpl_evds_id));
								} else if ("tmpl_type_id".equals(childE.attributeValue("name"))) {
									String tmpl_type_id = childE.getText();
									evds.setTmpl_type_id(Integer.valueOf(tmpl_type_id));
								} else if ("event_description".equals(childE.attributeValue("name"))) {
									String event_description = childE.getText();
									evds.setEvent_description(event_description);
								} else if ("message_content".equals(childE.attributeValue("name"))) {
									// Template message text gets the same flatten-and-wrap
									// treatment as the event and send tables.
									String message_content = getCorrectMessageContent(childE.getStringValue());
									evds.setMessage_content(message_content);
								} else if ("language_locale".equals(childE.attributeValue("name"))) {
									String language_locale = childE.getText();
									evds.setLanguage_locale(language_locale);
								} else if ("is_deleted".equals(childE.attributeValue("name"))) {
									String is_deleted = childE.getText();
									evds.setIs_deleted(is_deleted);
								}
							}
							dbAdapter.restoreTmplEvds(evds);
						}
					}
				}
				// Reached only after every table element has been walked without an exception.
				bResult = true;
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Printed and swallowed like a parse error, so the caller only sees false. Rows
				// restored before the failure remain in the database.
				e.printStackTrace();
			}
		}
		// Runs after a successful restore, after either caught exception, and after a rejected
		// file name.
		dbAdapter.close();
		return bResult;
	}
}
