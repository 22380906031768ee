/*
 * Converts between Java values and JSON, and loads question-bank data into the local LitePal
 * database. mapToJson, collectionToJson and arrayToJson call the private wrap, which calls them
 * back, so nested maps, collections and arrays become org.json trees. The Gson-based getters take
 * named sections out of a response and build result beans or lists from them. readJsonData streams
 * an asset file with Gson's JsonReader and passes each top-level key to a section reader. Each
 * section reader empties its table and then stores one record per array element. Those readers
 * expect the reader to sit on the section's array value, so they may only be called once nextName
 * has consumed the key.
 */
package com.cyvaro.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.cyvaro.bean.CoachBean;
import com.cyvaro.bean.CoachCommentBean;
import com.cyvaro.bean.CoachDetailBean;
import com.cyvaro.bean.CoachShowsBean;
import com.cyvaro.bean.CommentBean;
import com.cyvaro.bean.DriverSchoolBean;
import com.cyvaro.bean.DriverTeacherBean;
import com.cyvaro.bean.LessonChargeBean;
import com.cyvaro.bean.QuestionBean;
import com.cyvaro.bean.SchoolBean;
import com.cyvaro.bean.SchoolBranchBean;
import com.cyvaro.bean.SchoolDetailBean;
import com.cyvaro.bean.SchoolShowsBean;
import com.cyvaro.bean.exam.CModel;
import com.cyvaro.bean.exam.Chapter;
import com.cyvaro.bean.exam.EasyLevel;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamAllBean;
import com.cyvaro.bean.exam.KnowType;
import com.cyvaro.bean.exam.MkPhase;
import com.cyvaro.bean.exam.QType;
import com.cyvaro.bean.exam.Subject;
import com.cyvaro.bean.exam.TextType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Holds only static methods and no fields, so calls share no state apart from the LitePal tables
 * that the section readers write.
 */
public class JsonUtil {

	/**
	 * 将map装换为json对象
	 */
	public static JSONObject mapToJson(Map<?, ?> data) {

		// A null map throws a NullPointerException at entrySet. Keys are cast to String, so a key
		// of another type throws a ClassCastException, while a null key gets the explicit
		// NullPointerException below.
		JSONObject object = new JSONObject();
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			String key = (String) entry.getKey();
			if (key == null)
				throw new NullPointerException("key == null");
			try {
				// Each value goes through wrap, so a nested List becomes a JSONArray and a nested
				// Map becomes a JSONObject. org.json's put removes the key when the value is null,
				// so values that wrap maps to null leave no entry. A JSONException from put is
				// printed, and only that entry is skipped.
				object.put(key, wrap(entry.getValue()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 将集合转换为json
	 * 
	 * @param data
	 *            集合
	 * @return JSONArray
	 */
	public static JSONArray collectionToJson(Collection data) {
		// A null collection gives an empty array instead of an exception. Elements keep the
		// collection's iteration order.
		JSONArray jsonArray = new JSONArray();
		if (data != null) {
			Iterator it = data.iterator();
			while (it.hasNext()) {
				jsonArray.put(wrap(it.next()));
			}
		}
		return jsonArray;
	}

	/**
	 * 将数组转换为json
	 * 
	 * @param data
	 *            数组
	 * @return JSONArray
	 * @throws JSONException
	 */
	public static JSONArray arrayToJson(Object data) throws JSONException {
		// A null argument throws a NullPointerException here. Any non-array value is refused with
		// a JSONException.
		if (data.getClass().isArray()) {
			int length = Array.getLength(data);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < length; i++) {
				// Array.get boxes primitive elements, so int[]{1, 2} yields Integer 1 and Integer
				// 2, which wrap returns unchanged, giving [1,2]. An element that is itself an
				// array comes back through wrap into arrayToJson.
				jsonArray.put(wrap(Array.get(data, i)));
			}
			return jsonArray;
		} else {
			throw new JSONException("Not a primitive data: " + data.getClass());
		}
	}

	/**
	 * 将对象变成json对象
	 */
	private static Object wrap(Object o) {
		// Decides how a single value appears in JSON. Values that are already JSON are kept,
		// containers are converted recursively, and boxed primitives and Strings pass through
		// unchanged.
		if (o == null) {
			return null;
		}
		// Returning JSON values as they are keeps an already-built subtree from being converted a
		// second time.
		if (o instanceof JSONArray || o instanceof JSONObject) {
			return o;
		}
		try {
			// 若为集合类对象，
			if (o instanceof Collection) {
				return collectionToJson((Collection) o);
			}
			// 若为数组
			else if (o.getClass().isArray()) {
				return arrayToJson(o);
			}
			// 若为map类型
			else if (o instanceof Map) {
				return mapToJson((Map) o);
			}
			// Boolean
			else if (o instanceof Boolean) {
				return o;
			}
			// Byte
			else if (o instanceof Byte) {
				return o;
			}
			// Character
			else if (o instanceof Character) {
				return o;
			}
			// Double
			else if (o instanceof Double) {
				return o;
			}
			// float
			else if (o instanceof Float) {
				return o;
			}
			// Integer
			else if (o instanceof Integer) {
				return o;
			}
			// Long
			else if (o instanceof Long) {
				return o;
			}
			// Short
			else if (o instanceof Short) {
				return o;
			}
			// string
			else if (o instanceof String) {
				return o;
			}
			// other java.* types
			else if (o.getClass().getPackage().getName().startsWith("java.")) {
				return o.toString();
			}
		} catch (Exception e) {
			return null;
		}
		// Any value that is not from a java.* package falls through to here and becomes null. An
		// application bean placed in a map is therefore left out of the resulting JSONObject.
		return null;
	}

	/**
	 * Builds the school aggregate from seven sections of one response. optString returns the JSON
	 * text of a nested array or object, which Gson then parses again into the typed bean or list.
	 * A missing key gives optString's empty default. A Gson JsonSyntaxException on malformed
	 * section text is not caught here and reaches the caller.
	 */
	public static SchoolBean getSchoolDetailInfo(JSONObject jsonObject) {
		SchoolBean bean = new SchoolBean();
		SchoolDetailBean sChoolDetailbean = new Gson().fromJson(jsonObject.optString("JxSchoolDtl"), SchoolDetailBean.class);
		List<CommentBean> JxcommentList = new Gson().fromJson(jsonObject.optString("JxComments"), new TypeToken<List<CommentBean>>() {
		}.getType());
		List<QuestionBean> JxquestionList = new Gson().fromJson(jsonObject.optString("JxAsks"), new TypeToken<List<QuestionBean>>() {
		}.getType());
		List<SchoolBranchBean> JxbranchList = new Gson().fromJson(jsonObject.optString("JxBranchs"), new TypeToken<List<SchoolBranchBean>>() {
		}.getType());
		List<LessonChargeBean> JxLessonList = new Gson().fromJson(jsonObject.optString("JxLessons"), new TypeToken<List<LessonChargeBean>>() {
		}.getType());
		List<SchoolShowsBean> JxSchoolList = new Gson().fromJson(jsonObject.optString("JxShows"), new TypeToken<List<SchoolShowsBean>>() {
		}.getType());
		List<CoachShowsBean> TeamList = new Gson().fromJson(jsonObject.optString("JxTeams"), new TypeToken<List<CoachShowsBean>>() {
		}.getType());
		bean.setJxSchoolDtl(sChoolDetailbean);
		bean.setJxComments(JxcommentList);
		bean.setJxAsks(JxquestionList);
		bean.setJxBranchs(JxbranchList);
		bean.setJxLessons(JxLessonList);
		bean.setJxShows(JxSchoolList);
		bean.setJxTeams(TeamList);
		return bean;
	}

	/**
	 * Builds the coach aggregate in the same way from five sections. The JlShows list is decoded
	 * as SchoolShowsBean elements and stored through setJLTeams.
	 */
	public static CoachBean getJlDetailInfo(JSONObject jsonObject) {
		CoachBean bean = new CoachBean();
		CoachDetailBean coachDetailbean = new Gson().fromJson(jsonObject.optString("JlTeacherDtl"), CoachDetailBean.class);
		List<CoachCommentBean> JlcommentList = new Gson().fromJson(jsonObject.optString("JlComments"), new TypeToken<List<CoachCommentBean>>() {
		}.getType());
		List<QuestionBean> JlquestionList = new Gson().fromJson(jsonObject.optString("JlAsks"), new TypeToken<List<QuestionBean>>() {
		}.getType());
		List<LessonChargeBean> JlLessonList = new Gson().fromJson(jsonObject.optString("JlLessons"), new TypeToken<List<LessonChargeBean>>() {
		}.getType());
		List<SchoolShowsBean> TeamList = new Gson().fromJson(jsonObject.optString("JlShows"), new TypeToken<List<SchoolShowsBean>>() {
		}.getType());
		bean.setJlCoachDtl(coachDetailbean);
		bean.setJLAsks(JlquestionList);
		bean.setJLComments(JlcommentList);
		bean.setJLLessons(JlLessonList);
		bean.setJLTeams(TeamList);
		return bean;
	}

	/**
	 * The empty list created first is returned only when the response itself is not valid JSON.
	 * Otherwise Gson's result for the JxSchools text replaces it. Gson's own runtime parse errors
	 * are not caught by the JSONException handler.
	 */
	public static List<DriverSchoolBean> getHomeschoollist(String response) {

		List<DriverSchoolBean> list = new ArrayList<DriverSchoolBean>();

		try {
			JSONObject jsonObject = new JSONObject(response);
			list = new Gson().fromJson(jsonObject.optString("JxSchools"), new TypeToken<List<DriverSchoolBean>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same flow as getHomeschoollist, applied to the JlTeachers section.
	 */
	public static List<DriverTeacherBean> getHomeCoachList(String response) {

		List<DriverTeacherBean> list = new ArrayList<DriverTeacherBean>();

		try {
			JSONObject jsonObject = new JSONObject(response);
			list = new Gson().fromJson(jsonObject.optString("JlTeachers"), new TypeToken<List<DriverTeacherBean>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads the whole file into memory through FileUpDownUtils.readFile and decodes every section
	 * with Gson. Any exception is printed and the method returns null, so callers must check for
	 * null rather than for an empty bean.
	 */
	public static ExamAllBean getExamBean(Context context, String SDPath) {
		ExamAllBean bean = new ExamAllBean();
		try {
			String result = FileUpDownUtils.readFile(context, SDPath);
			JSONObject object = new JSONObject(result);

			List<Subject> subList = new Gson().fromJson(object.optString("Subject"), new TypeToken<List<Subject>>() {
			}.getType());

			List<Chapter> chapterList = new Gson().fromJson(object.optString("Chapter"), new TypeToken<List<Chapter>>() {
			}.getType());

			List<KnowType> knowTypeList = new Gson().fromJson(object.optString("KnowType"), new TypeToken<List<KnowType>>() {
			}.getType());

			List<QType> qTypeList = new Gson().fromJson(object.optString("QType"), new TypeToken<List<QType>>() {
			}.getType());

			List<EasyLevel> easyLevelList = new Gson().fromJson(object.optString("EasyLevel"), new TypeToken<List<EasyLevel>>() {
			}.getType());

			List<MkPhase> mPhaseTypeList = new Gson().fromJson(object.optString("MkPhase"), new TypeToken<List<MkPhase>>() {
			}.getType());

			List<TextType> textTypelList = new Gson().fromJson(object.optString("TextType"), new TypeToken<List<TextType>>() {
			}.getType());

			// optJSONArray returns null when Exam is absent or not an array. The call to length
			// below then throws, and the catch turns the whole result into null.
			JSONArray array = object.optJSONArray("Exam");

			List<Exam> ExamList = new ArrayList<Exam>();
			for (int i = 0; i < array.length(); i++) {
				// Each element's JSON text is parsed separately into an Exam, and the list keeps
				// the file's order.
				Exam exam = new Gson().fromJson(array.optString(i), Exam.class);
				ExamList.add(exam);
			}

			bean.setChapter(chapterList);
			bean.setEasyLevel(easyLevelList);
			bean.setExam(ExamList);
			bean.setKnowType(knowTypeList);
			bean.setMkPhase(mPhaseTypeList);
			bean.setQType(qTypeList);
			bean.setSubject(subList);
			bean.setTextType(textTypelList);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bean;
	}

	/**
	 * Loads the question bank from the app's assets, not from external storage, despite the
	 * parameter name. The first token must be a JSON object, or beginObject throws. Sections are
	 * written to the database in the order their keys appear in the file. Each matched key goes to
	 * its reader, which must consume exactly that key's value so the next nextName call stays
	 * aligned.
	 */
	public static void readJsonData(Context context, String SDPath) throws IOException {
		JsonReader reader = null;
		try {
			InputStream ins = context.getResources().getAssets().open(SDPath);
			// The bytes are decoded as GB2312, so the asset must use that encoding. Text saved in
			// another encoding would be decoded into the wrong characters without any error.
			reader = new JsonReader(new InputStreamReader(ins, "GB2312"));
			reader.beginObject();
			while (reader.hasNext()) {
				String tagName = reader.nextName();
				if (tagName.equals("CModel")) {
					readCModel(reader);
					LogUtil.e("####", "ReadCModel");
				} else if (tagName.equals("Subject")) {
					readSubject(reader);
					LogUtil.e("####", "ReadSubject");
				} else if (tagName.equals("Chapter")) {
					readChapter(reader);
					LogUtil.e("####", "ReadChapter");
				} else if (tagName.equals("KnowType")) {
					readKnowType(reader);
					LogUtil.e("####", "ReadKnowType");
				} else if (tagName.equals("QType")) {
					readQType(reader);
					LogUtil.e("####", "ReadQType");
				} else if (tagName.equals("EasyLevel")) {
					readEasyLevel(reader);
					LogUtil.e("####", "ReadEasyLevel");
				} else if (tagName.equals("MkPhase")) {
					readMkPhase(reader);
					LogUtil.e("####", "ReadMkPhase");
				} else if (tagName.equals("TextType")) {
					readTextType(reader);
					LogUtil.e("####", "ReadTextType");
				} else if (tagName.equals("Exam")) {
					readExam(reader);
				} else {
					// skipValue consumes the whole value, including nested arrays and objects, so
					// an unknown section cannot throw off the reader's position.
					reader.skipValue();
				}
			}
			// endObject confirms that the top-level object closed cleanly after its last key.
			reader.endObject();
		} catch (Exception e) {
			// Any failure part-way is printed and rethrown as an IOException. Because each section
			// reader clears its table before reading, a failure leaves that table holding only the
			// rows saved before the error.
			e.printStackTrace();
			throw new IOException(e);
		} finally {
			if (reader != null) {
				// Closing the JsonReader also closes the InputStreamReader and the asset stream it
				// wraps. This runs on success as well as on failure.
				reader.close();
			}
		}
	}

	/**
	 * Like the other section readers, this one deletes the existing CModel rows first, so every
	 * call replaces them.
	 */
	public static void readCModel(JsonReader reader) throws IOException {
		DataSupport.deleteAll(CModel.class);
		// The value must be an array of objects, or beginArray and beginObject throw an
		// IllegalStateException.
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			CModel cModel = new CModel();
			while (reader.hasNext()) {
				String tag = reader.nextName();
				// When a known key holds JSON null, the check fails and the else branch skips the
				// value. That field then keeps its default on the new record.
				if (tag.equals("CModelId") && reader.peek() != JsonToken.NULL) {
					// JsonReader.nextString also accepts a number token and returns its text, so
					// an id sent as 5 is stored as "5".
					String cModelId = reader.nextString();
					cModel.setCModelId(cModelId);
					LogUtil.d("####", cModelId);
				} else if (tag.equals("Name") && reader.peek() != JsonToken.NULL) {
					String name = reader.nextString();
					cModel.setName(name);
				} else if (tag.equals("Adater") && reader.peek() != JsonToken.NULL) {
					String adater = reader.nextString();
					cModel.setAdater(adater);
				} else if (tag.equals("IsDelete") && reader.peek() != JsonToken.NULL) {
					reader.skipValue();
				} else {
					reader.skipValue();
				}
			}
			// The record is saved only after all of its keys are read, so every element becomes
			// exactly one row, even if it has no recognised keys.
			cModel.save();
			reader.endObject();
		}
		reader.endArray();
	}

	/**
	 * Subject rows are read the same way: the table is cleared, then one row is saved per element.
	 * Count and Jianpin are kept as text.
	 */
	public static void readSubject(JsonReader reader) throws IOException {
		DataSupport.deleteAll(Subject.class);
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			Subject subject = new Subject();
			while (reader.hasNext()) {
				String tag = reader.nextName();
				if (tag.equals("SubjectId") && reader.peek() != JsonToken.NULL) {
					String subjectId = reader.nextString();
					subject.setSubjectId(subjectId);
					LogUtil.d("####", subjectId);
				} else if (tag.equals("Name") && reader.peek() != JsonToken.NULL) {
					String name = reader.nextString();
					subject.setName(name);
				} else if (tag.equals("CModel_Id") && reader.peek() != JsonToken.NULL) {
					String cModel_Id = reader.nextString();
					subject.setCModel_Id(cModel_Id);
				} else if (tag.equals("Count") && reader.peek() != JsonToken.NULL) {
					// Count is stored as a string, so a count of 120 sent as a number is saved as
					// "120".
					String count = reader.nextString();
					subject.setCount(count);
				} else if (tag.equals("Jianpin") && reader.peek() != JsonToken.NULL) {
					String jianPin = reader.nextString();
					subject.setJianpin(jianPin);
				} else if (tag.equals("IsDelete") && reader.peek() != JsonToken.NULL) {
					reader.skipValue();
				} else {
					reader.skipValue();
				}
			}
			subject.save();
			reader.endObject();
		}
		reader.endArray();

	}

	/**
	 * Chapter rows carry CModel_Id and Subject_Id as text. This reader does not check that those
	 * ids exist in the tables loaded earlier.
	 */
	public static void readChapter(JsonReader reader) throws IOException {
		DataSupport.deleteAll(Chapter.class);
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			Chapter chapter = new Chapter();
			while (reader.hasNext()) {
				String tag = reader.nextName();
				if (tag.equals("ChapterId") && reader.peek() != JsonToken.NULL) {
					String chapterId = reader.nextString();
					chapter.setChapterId(chapterId);
					LogUtil.d("####", chapterId);
				} else if (tag.equals("Name") && reader.peek() != JsonToken.NULL) {
					String name = reader.nextString();
					chapter.setName(name);
				} else if (tag.equals("Count") && reader.peek() != JsonToken.NULL) {
					String count = reader.nextString();
					chapter.setCount(count);
				} else if (tag.equals("CModel_Id") && reader.peek() != JsonToken.NULL) {
					String cModel_Id = reader.nextString();
					chapter.setCModel_Id(cModel_Id);
				} else if (tag.equals("Subject_Id") && reader.peek() != JsonToken.NULL) {
					String subject_Id = reader.nextString();
					chapter.setSubject_Id(subject_Id);
				} else if (tag.equals("IsDelete") && reader.peek() != JsonToken.NULL) {
					reader.skipValue();
				} else {
					reader.skipValue();
				}
			}
			chapter.save();
			reader.endObject();
		}
		reader.endArray();
	}

	/**
	 * KnowType rows use the same key set as Chapter, with KnowTypeId as their identifier.
	 */
	public static void readKnowType(JsonReader reader) throws IOException {
		DataSupport.deleteAll(KnowType.class);
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			KnowType knowType = new KnowType();
			while (reader.hasNext()) {
				String tag = reader.nextName();
				if (tag.equals("KnowTypeId") && reader.peek() != JsonToken.NULL) {
					String knowTypeId = reader.nextString();
					knowType.setKnowTypeId(knowTypeId);
					LogUtil.d("####", knowTypeId);
				} else if (tag.equals("Name") && reader.peek() != JsonToken.NULL) {
					String name = reader.nextString();
					knowType.setName(name);
				} else if (tag.equals("Count") && reader.peek() != JsonToken.NULL) {
					String count = reader.nextString();
					knowType.setCount(count);
				} else if (tag.equals("CModel_Id") && reader.peek() != JsonToken.NULL) {
					String cModel_Id = reader.nextString();
					knowType.setCModel_Id(cModel_Id);
				} else if (tag.equals("Subject_Id") && reader.peek() != JsonToken.NULL) {
					String subject_Id = reader.nextString();
					knowType.setSubject_Id(subject_Id);
				} else if (tag.equals("IsDelete") && reader.peek() != JsonToken.NULL) {
					reader.skipValue();
				} else {
					reader.skipValue();
				}
			}
			knowType.save();
			reader.endObject();
		}
		reader.endArray();
	}

	/**
	 * QType rows follow the same pattern, keyed by QTypeId.
	 */
	public static void readQType(JsonReader reader) throws IOException {
		DataSupport.deleteAll(QType.class);
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			QType qType = new QType();
			while (reader.hasNext()) {
				String tag = reader.nextName();
				if (tag.equals("QTypeId") && reader.peek() != JsonToken.NULL) {
					String qTypeId = reader.nextString();
					qType.setQTypeId(qTypeId);
					LogUtil.d("####", qTypeId);
				} else if (tag.equals("Name") && reader.peek() != JsonToken.NULL) {
					String name = reader.nextString();
					qType.setName(name);
				} else if (tag.equals("Count") && reader.peek() != JsonToken.NULL) {
					String count = reader.nextString();
					qType.setCount(count);
				} else if (tag.equals("CModel_Id") && reader.peek() != JsonToken.NULL) {
					String cModel_Id = reader.nextString();
					qType.setCModel_Id(cModel_Id);
				} else if (tag.equals("Subject_Id") && reader.peek() != JsonToken.NULL) {
					String subject_Id = reader.nextString();
					qType.setSubject_Id(subject_Id);
				} else if (tag.equals("IsDelete") && reader.peek() != JsonToken.NULL) {
					reader.skipValue();
				} else {
					reader.skipValue();
				}
			}
			qType.save();
			reader.endObject();
		}
		reader.endArray();
	}

	/**
	 * EasyLevel rows follow the same pattern, keyed by EasyLevelId.
	 */
	public static void readEasyLevel(JsonReader reader) throws IOException {
		DataSupport.deleteAll(EasyLevel.class);
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			EasyLevel easyLevel = new EasyLevel();
			while (reader.hasNext()) {
				String tag = reader.nextName();
				if (tag.equals("EasyLevelId") && reader.peek() != JsonToken.NULL) {
					String easyLevelId = reader.nextString();
					easyLevel.setEasyLevelId(easyLevelId);
					LogUtil.d("####", easyLevelId);
				} else if (tag.equals("Name") && reader.peek() != JsonToken.NULL) {
					String name = reader.nextString();
					easyLevel.setName(name);
				} else if (tag.equals("Count") && reader.peek() != JsonToken.NULL) {
					String count = reader.nextString();
					easyLevel.setCount(count);
				} else if (tag.equals("CModel_Id") && reader.peek() != JsonToken.NULL) {
					String cModel_Id = reader.nextString();
					easyLevel.setCModel_Id(cModel_Id);
				} else if (tag.equals("Subject_Id") && reader.peek() != JsonToken.NULL) {
					String subject_Id = reader.nextString();
					easyLevel.setSubject_Id(subject_Id);
				} else if (tag.equals("IsDelete") && reader.peek() != JsonToken.NULL) {
					reader.skipValue();
				} else {
					reader.skipValue();
				}
			}
			easyLevel.save();
			reader.endObject();
		}
		reader.endArray();
	}

	/**
	 * MkPhase rows follow the same pattern, with PhaseId as their identifier.
	 */
	public static void readMkPhase(JsonReader reader) throws IOException {
		DataSupport.deleteAll(MkPhase.class);
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			MkPhase mkPhase = new MkPhase();
			while (reader.hasNext()) {
				String tag = reader.nextName();
				if (tag.equals("PhaseId") && reader.peek() != JsonToken.NULL) {
					String phaseId = reader.nextString();
					mkPhase.setPhaseId(phaseId);
					LogUtil.d("####", phaseId);
				} else if (tag.equals("Name") && reader.peek() != JsonToken.NULL) {
					String name = reader.nextString();
					mkPhase.setName(name);
				} else if (tag.equals("Count") && reader.peek() != JsonToken.NULL) {
					String count = reader.nextString();
					mkPhase.setCount(count);
				} else if (tag.equals("CModel_Id") && reader.peek() != JsonToken.NULL) {
					String cModel_Id = reader.nextString();
					mkPhase.setCModel_Id(cModel_Id);
				} else if (tag.equals("Subject_Id") && reader.peek() != JsonToken.NULL) {
					String subject_Id = reader.nextString();
					mkPhase.setSubject_Id(subject_Id);
				} else if (tag.equals("IsDelete") && reader.peek() != JsonToken.NULL) {
					reader.skipValue();
				} else {
					reader.skipValue();
				}
			}
			mkPhase.save();
			reader.endObject();
		}
		reader.endArray();
	}

	/**
	 * TextType rows follow the same pattern. Any key without a branch is skipped, so it never
	 * reaches the record.
	 */
	public static void readTextType(JsonReader reader) throws IOException {
		DataSupport.deleteAll(TextType.class);
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			TextType textType = new TextType();
			while (reader.hasNext()) {
				String tag = reader.nextName();
				if (tag.equals("PhaseId") && reader.peek() != JsonToken.NULL) {
					String textTypeId = reader.nextString();
					textType.setTextTypeId(textTypeId);
					LogUtil.d("####", textTypeId);
				} else if (tag.equals("Name") && reader.peek() != JsonToken.NULL) {
					String name = reader.nextString();
					textType.setName(name);
				} else if (tag.equals("Count") && reader.peek() != JsonToken.NULL) {
					String count = reader.nextString();
					textType.setCount(count);
				} else if (tag.equals("CModel_Id") && reader.peek() != JsonToken.NULL) {
					String cModel_Id = reader.nextString();
					textType.setCModel_Id(cModel_Id);
				} else if (tag.equals("Subject_Id") && reader.peek() != JsonToken.NULL) {
					String subject_Id = reader.nextString();
					textType.setSubject_Id(subject_Id);
				} else if (tag.equals("IsDelete") && reader.peek() != JsonToken.NULL) {
					reader.skipValue();
				} else {
					reader.skipValue();
				}
			}
			textType.save();
			reader.endObject();
		}
		reader.endArray();
	}

	/**
	 * Unlike the other section readers, this one saves nothing per element. It collects every Exam
	 * in memory and passes the whole list to LitePalUtil in a single insertExamBySql call after
	 * the last element.
	 */
	public static void readExam(JsonReader reader) throws IOException {
		LogUtil.e("Exam", "ReadExam");
		DataSupport.deleteAll(Exam.class);
		reader.beginArray();

		List<Exam> list = new ArrayList<Exam>();
		while (reader.hasNext()) {
			reader.beginObject();
			Exam exam = new Exam();
			while (reader.hasNext()) {
				String tag = reader.nextName();

				if (tag.equals("ExamId") && reader.peek() != JsonToken.NULL) {
					// nextInt also parses a quoted integer, so 12 and "12" both give 12. A value
					// such as 12.5 throws a NumberFormatException, which readJsonData wraps in an
					// IOException.
					int ExamId = reader.nextInt();
					exam.setExamId(ExamId);
				} else if (tag.equals("Question") && reader.peek() != JsonToken.NULL) {
					String Question = reader.nextString();
					exam.setQuestion(Question);
				}

				else if (tag.equals("OptA") && reader.peek() != JsonToken.NULL) {
					String optA = reader.nextString();
					exam.setOptA(optA);
				}

				else if (tag.equals("OptB") && reader.peek() != JsonToken.NULL) {
					String optB = reader.nextString();
					exam.setOptB(optB);
				}

				else if (tag.equals("OptC") && reader.peek() != JsonToken.NULL) {
					String optC = reader.nextString();
					exam.setOptC(optC);
				}

				else if (tag.equals("OptD") && reader.peek() != JsonToken.NULL) {
					String optD = reader.nextString();
					exam.setOptD(optD);
				}

				else if (tag.equals("Img") && reader.peek() != JsonToken.NULL) {
					String img = reader.nextString();
					exam.setImg(img);
				}

				else if (tag.equals("Answer2") && reader.peek() != JsonToken.NULL) {
					String answer2 = reader.nextString();
					exam.setAnswer2(answer2);
				}

				else if (tag.equals("Answer") && reader.peek() != JsonToken.NULL) {
					String answer = reader.nextString();
					exam.setAnswer(answer);
				}

				else if (tag.equals("AnswerDesc") && reader.peek() != JsonToken.NULL) {
					String answerDesc = reader.nextString();
					exam.setAnswerDesc(answerDesc);
				}

				else if (tag.equals("Remark") && reader.peek() != JsonToken.NULL) {
					String remark = reader.nextString();
					exam.setRemark(remark);
				}

				else if (tag.equals("ErrCount") && reader.peek() != JsonToken.NULL) {
					// ErrCount, AnswerCount and EasyValue are read as whole numbers, under the
					// same nextInt rules as ExamId.
					int errCount = reader.nextInt();
					exam.setErrCount(errCount);
				}

				else if (tag.equals("AnswerCount") && reader.peek() != JsonToken.NULL) {
					int answerCount = reader.nextInt();
					exam.setAnswerCount(answerCount);
				}

				else if (tag.equals("RightRate") && reader.peek() != JsonToken.NULL) {
					// nextDouble accepts both whole and fractional values.
					double rightRate = reader.nextDouble();
					exam.setRightRate(rightRate);
				}

				else if (tag.equals("EasyValue") && reader.peek() != JsonToken.NULL) {
					int easyValue = reader.nextInt();
					exam.setEasyValue(easyValue);
				}

				else if (tag.equals("IsErrLib") && reader.peek() != JsonToken.NULL) {
					reader.nextBoolean();
					exam.setIsErrLib(false);
				}
				
				
				else if (tag.equals("IsCommon") && reader.peek() != JsonToken.NULL) {
					// The value must be a JSON boolean literal, since nextBoolean reads only that
					// token type.
					boolean isCommon = reader.nextBoolean();
					
					exam.setIsCommon(isCommon);
				}

				else if (tag.equals("IsDel") && reader.peek() != JsonToken.NULL) {
					boolean isDel = reader.nextBoolean();
					exam.setIsDel(isDel);
				}

				else if (tag.equals("CreateTime") && reader.peek() != JsonToken.NULL) {
					// CreateTime is stored exactly as the text received. It is not parsed into a
					// date.
					String createTime = reader.nextString();
					exam.setCreateTime(createTime);
				}

				else if (tag.equals("CModel_Id") && reader.peek() != JsonToken.NULL) {
					// The foreign-key fields from here to Phase_Id are ints on Exam, whereas the
					// lookup readers store their ids as strings.
					int cModel_Id = reader.nextInt();
					exam.setCModel_Id(cModel_Id);
				}

				else if (tag.equals("Subject_Id") && reader.peek() != JsonToken.NULL) {
					int subject_Id = reader.nextInt();
					exam.setSubject_Id(subject_Id);
				}

				else if (tag.equals("Chapter_Id") && reader.peek() != JsonToken.NULL) {
					int chapter_Id = reader.nextInt();
					exam.setChapter_Id(chapter_Id);
				}

				else if (tag.equals("QType_Id") && reader.peek() != JsonToken.NULL) {
					int qType_Id = reader.nextInt();
					exam.setQType_Id(qType_Id);
				}

				else if (tag.equals("TextType_Id") && reader.peek() != JsonToken.NULL) {
					int textType_Id = reader.nextInt();
					exam.setTextType_Id(textType_Id);
				}

				else if (tag.equals("EasyLevel_Id") && reader.peek() != JsonToken.NULL) {
					int easyLevel_Id = reader.nextInt();
					exam.setEasyLevel_Id(easyLevel_Id);
				}

				else if (tag.equals("Province_Id") && reader.peek() != JsonToken.NULL) {
					int province_Id = reader.nextInt();
					exam.setProvince_Id(province_Id);
				}

				else if (tag.equals("Section") && reader.peek() != JsonToken.NULL) {
					int section = reader.nextInt();
					exam.setSection(section);
				}

				else if (tag.equals("SSort") && reader.peek() != JsonToken.NULL) {
					int sSort = reader.nextInt();
					exam.setSSort(sSort);
				}

				else if (tag.equals("KnowType_Id") && reader.peek() != JsonToken.NULL) {
					int knowType_Id = reader.nextInt();
					exam.setKnowType_Id(knowType_Id);
				}

				else if (tag.equals("Phase_Id") && reader.peek() != JsonToken.NULL) {
					int phase_Id = reader.nextInt();
					exam.setPhase_Id(phase_Id);
				}

				else if (tag.equals("Explain") && reader.peek() != JsonToken.NULL) {
					String explain = reader.nextString();
					exam.setExplain(explain);
				}

				else if (tag.equals("JsId") && reader.peek() != JsonToken.NULL) {
					String jsId = reader.nextString();
					exam.setJsId(jsId);
				} else {
					// Unknown keys, and known keys whose value is null, are skipped in full, so
					// the matching Exam fields keep their defaults.
					reader.skipValue();
				}
			}
			
			// Exam records are added in file order. An empty array gives an empty list, which is
			// still passed to insertExamBySql.
			list.add(exam);
			reader.endObject();
		}
		
		// The bulk insert runs before endArray. If it throws, the array is never closed, and the
		// exception travels up to readJsonData's handler.
		LitePalUtil.getInstance().insertExamBySql(list);
		reader.endArray();
	}
}
