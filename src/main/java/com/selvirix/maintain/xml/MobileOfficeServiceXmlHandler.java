/*
 * Builds a list of SceneEntity objects from a SAX stream of an XML document whose root element is
 * mobileOfficeService. Each scene can carry a priority, device type, validity times, time fences,
 * area fences and policy references. startElement creates the entity for an opening element and
 * sets one of several mutually exclusive context flags. characters gathers text into a shared
 * buffer. endElement reads the trimmed buffer and either stores it on the entity the flags point
 * at, or attaches a finished child entity to its parent. Names are matched on localName ignoring
 * case, and getSceneEntityList is read after parsing ends.
 */
package com.selvirix.maintain.xml;

import com.selvirix.common.CommonUtils;
import com.selvirix.entity.AreaFenceEntity;
import com.selvirix.entity.ConfigPolicyInSceneEntity;
import com.selvirix.entity.DayCycleEntity;
import com.selvirix.entity.FixdPeriodEntity;
import com.selvirix.entity.MailPolicyInSceneEntity;
import com.selvirix.entity.MonthCycleEntity;
import com.selvirix.entity.RectangleEntity;
import com.selvirix.entity.RoundEntity;
import com.selvirix.entity.SceneEntity;
import com.selvirix.entity.SecureDesktopPolicyInSceneEntity;
import com.selvirix.entity.SecurityPolicyInSceneEntity;
import com.selvirix.entity.TimeFenceListEntity;
import com.selvirix.entity.WeeKCycleEntity;
import com.selvirix.entity.YearCycleEntity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @description 解析mobileOfficeServiceXml文件
 * 
 */
public class MobileOfficeServiceXmlHandler extends MTBaseXmlHandler
{
    /**
     * Gets one SceneEntity per closed scene element; it is created only when a mobileOfficeService
     * element opens, so it stays null until then.
     */
    private List<SceneEntity> sceneEntityList;
    /**
     * Entities under construction: each is replaced by a new instance when its element opens and
     * filled by endElement until its closing tag hands it to a parent list or holder.
     */
    private SceneEntity sceneEntity;
    private TimeFenceListEntity timeFenceListEntity;
    private FixdPeriodEntity fixdPeriodEntity;
    private YearCycleEntity yearCycleEntity;
    private MonthCycleEntity monthCycleEntity;
    private WeeKCycleEntity weeKCycleEntity;
    private DayCycleEntity dayCycleEntity;
    /**
     * Per-kind time fence lists, recreated when their list element opens and handed to
     * timeFenceListEntity when it closes.
     */
    private List<FixdPeriodEntity> fixdPeriodList;
    private List<YearCycleEntity> yearCycleList;
    private List<MonthCycleEntity> monthCycleList;
    private List<WeeKCycleEntity> weeKCycleList;
    private List<DayCycleEntity> dayCycleList;

    /**
     * Area fence and policy holders for the current scene, created on their opening element and
     * attached to sceneEntity on their closing element.
     */
    private AreaFenceEntity areaFenceEntity;
    private RoundEntity roundEntity;
    private RectangleEntity rectangleEntity;
    private ConfigPolicyInSceneEntity configPolicyInSceneEntity;
    private SecurityPolicyInSceneEntity securityPolicyInScene;
    private MailPolicyInSceneEntity mailPolicyInScene;
    private SecureDesktopPolicyInSceneEntity secureDesktopPolicyInSceneEntity;

    /**
     * Shape lists for the current area, recreated at each roundList or rectangleList opening.
     */
    private List<RoundEntity> roundEntityList;
    private List<RectangleEntity> rectangleEntityList;

    /**
     * Context flags that tell endElement which entity a shared child name such as hour, day or
     * longitudeOne belongs to. Each opening scene, fixdPeriod, cycle, round or rectangle element
     * sets its own flag and clears the other seven, so at most one is true. Closing tags do not
     * clear them, so the last opened context stays active until another starts.
     */
    private boolean flag_scene = false;
    private boolean flag_fixdPeriod = false;
    private boolean flag_yearCycle = false;
    private boolean flag_monthCycle = false;
    private boolean flag_weekCycle = false;
    private boolean flag_dayCycle = false;
    private boolean flag_round = false;
    private boolean flag_rectangle = false;
    /**
     * Text buffer shared by characters and endElement; it is emptied at every opening tag, so at a
     * closing tag it holds only the text received since the most recent opening tag.
     */
    private StringBuilder sb;
    /**
     * Priority of the scene being read, copied onto each time and area record when that record
     * closes; it is not reset when a new scene opens, so a scene whose priority was not captured
     * reuses the previous value, starting from the empty string.
     */
    String scenePriority = "";
    /**
     * Which endpoint a year, month, day, weekday, hour, minute or second value belongs to; set by
     * the startTime and endTime opening tags and not cleared by closing tags, so they pair with
     * the context flag to pick a setter.
     */
    private boolean flag_ifStartTime = false;
    private boolean flag_ifEndTime = false;

    public MobileOfficeServiceXmlHandler()
    {

    }
    
    /**
     * Returns the list itself, not a copy, so caller changes show in it; null if no
     * mobileOfficeService element has opened.
     */
    public List<SceneEntity> getSceneEntityList()
    {
        return sceneEntityList;
    }


    /**
     * The buffer must exist before any element or text event, since startElement and characters
     * use it without a null check; SAX delivers startDocument first.
     */
    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
        sb = new StringBuilder();
    }

    /**
     * Adds nothing to the base handler; the result stays in sceneEntityList.
     */
    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
    }

    /**
     * Container and record elements get fresh entities and context flag updates here; leaf
     * elements match no branch and only reset the buffer at the end.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if ("mobileOfficeService".equalsIgnoreCase(localName))
        {
            // A second mobileOfficeService opening would replace the list and drop the scenes read
            // so far.
            sceneEntityList = new ArrayList<SceneEntity>();
        }
        else if ("scene".equalsIgnoreCase(localName))
        {
            // Setting flag_scene lets the next priority element be taken as the scene priority;
            // the other context flags are cleared so no value from the previous scene's last
            // record leaks into this one.
            flag_scene = true;
            flag_fixdPeriod = false;
            flag_yearCycle = false;
            flag_monthCycle = false;
            flag_weekCycle = false;
            flag_dayCycle = false;
            flag_round = false;
            flag_rectangle = false;
            sceneEntity = new SceneEntity();
        }
        else if ("timeList".equalsIgnoreCase(localName))
        {
            // A fresh holder per timeList; a scene with no timeList element never calls
            // setTimeFenceListEntity.
            timeFenceListEntity = new TimeFenceListEntity();
        }
        else if ("fixdPeriod".equalsIgnoreCase(localName))
        {
            // Until another context opens, year, month, day, hour, minute and second values go to
            // fixdPeriodEntity; clearing flag_scene also means a priority inside the period is
            // ignored.
            flag_scene = false;
            flag_fixdPeriod = true;
            flag_yearCycle = false;
            flag_monthCycle = false;
            flag_weekCycle = false;
            flag_dayCycle = false;
            flag_round = false;
            flag_rectangle = false;
            fixdPeriodEntity = new FixdPeriodEntity();
            
        }
        else if ("yearCycle".equalsIgnoreCase(localName))
        {
            // Year cycles take month, day, hour, minute and second but no year.
            flag_scene = false;
            flag_fixdPeriod = false;
            flag_yearCycle = true;
            flag_monthCycle = false;
            flag_weekCycle = false;
            flag_dayCycle = false;
            flag_round = false;
            flag_rectangle = false;
            yearCycleEntity = new YearCycleEntity();
        }
        else if ("monthCycle".equalsIgnoreCase(localName))
        {
            // Month cycles take day, hour, minute and second.
            flag_scene = false;
            flag_fixdPeriod = false;
            flag_yearCycle = false;
            flag_monthCycle = true;
            flag_weekCycle = false;
            flag_dayCycle = false;
            flag_round = false;
            flag_rectangle = false;
            monthCycleEntity = new MonthCycleEntity();
        }
        else if ("weekCycle".equalsIgnoreCase(localName))
        {
            // Week cycles take weekday, hour, minute and second.
            flag_scene = false;
            flag_fixdPeriod = false;
            flag_yearCycle = false;
            flag_monthCycle = false;
            flag_weekCycle = true;
            flag_dayCycle = false;
            flag_round = false;
            flag_rectangle = false;
            weeKCycleEntity = new WeeKCycleEntity();
        }
        else if ("dayCycle".equalsIgnoreCase(localName))
        {
            // Day cycles take only hour, minute and second.
            flag_scene = false;
            flag_fixdPeriod = false;
            flag_yearCycle = false;
            flag_monthCycle = false;
            flag_weekCycle = false;
            flag_dayCycle = true;
            flag_round = false;
            flag_rectangle = false;
            dayCycleEntity = new DayCycleEntity();
        }
        else if ("area".equalsIgnoreCase(localName))
        {
            areaFenceEntity = new AreaFenceEntity();
        }
        else if ("roundList".equalsIgnoreCase(localName))
        {
            roundEntityList = new ArrayList<RoundEntity>();
        }
        else if ("round".equalsIgnoreCase(localName))
        {
            // In a round, longitudeOne and latitudeOne go to setLongitude and setLatitude,
            // alongside radius.
            flag_scene = false;
            flag_fixdPeriod = false;
            flag_yearCycle = false;
            flag_monthCycle = false;
            flag_weekCycle = false;
            flag_dayCycle = false;
            flag_round = true;
            flag_rectangle = false;
            roundEntity = new RoundEntity();
        }
        else if ("rectangleList".equalsIgnoreCase(localName))
        {
            rectangleEntityList = new ArrayList<RectangleEntity>();
        }
        else if ("rectangle".equalsIgnoreCase(localName))
        {
            flag_scene = false;
            flag_fixdPeriod = false;
            flag_yearCycle = false;
            flag_monthCycle = false;
            flag_weekCycle = false;
            flag_dayCycle = false;
            flag_round = false;
            flag_rectangle = true;
            rectangleEntity = new RectangleEntity();
        }
        else if ("configPolicy".equalsIgnoreCase(localName))
        {
            configPolicyInSceneEntity = new ConfigPolicyInSceneEntity();
        }
        else if ("securityPolicy".equalsIgnoreCase(localName))
        {
            securityPolicyInScene = new SecurityPolicyInSceneEntity();
        }
        else if ("secureDesktopPolicy".equalsIgnoreCase(localName))
        {
            secureDesktopPolicyInSceneEntity = new SecureDesktopPolicyInSceneEntity();
        }
        else if ("mailPolicy".equalsIgnoreCase(localName))
        {
            mailPolicyInScene = new MailPolicyInSceneEntity();
        }
        else if ("startTime".equalsIgnoreCase(localName))
        {
            // Each endpoint opening flips both flags, so after the first startTime or endTime
            // exactly one of the two is true for the rest of the parse.
            flag_ifStartTime = true;
            flag_ifEndTime = false;
        }
        else if ("endTime".equalsIgnoreCase(localName))
        {
            flag_ifStartTime = false;
            flag_ifEndTime = true;
        }
        else if ("fixdPeriodList".equalsIgnoreCase(localName))
        {
            // Recreated per list element, so each timeList gets its own entries rather than those
            // of an earlier scene.
            fixdPeriodList = new ArrayList<FixdPeriodEntity>();
        }
        else if ("yearCycleList".equalsIgnoreCase(localName))
        {
            yearCycleList = new ArrayList<YearCycleEntity>();
        }
        else if ("monthCycleList".equalsIgnoreCase(localName))
        {
            monthCycleList = new ArrayList<MonthCycleEntity>();
        }
        else if ("weekCycleList".equalsIgnoreCase(localName))
        {
            weeKCycleList = new ArrayList<WeeKCycleEntity>();
        }
        else if ("dayCycleList".equalsIgnoreCase(localName))
        {
            dayCycleList = new ArrayList<DayCycleEntity>();
        }
        // Runs for every opening tag, matched or not, so text a parent holds before a child is
        // discarded and a leaf's closing tag sees only its own text.
        sb.setLength(0);
    }

    /**
     * Routes the buffered text by element name and context flags: leaf values go to setters on the
     * current entity, and closing tags of records and containers attach the finished entity to its
     * parent. Any exception raised, such as NumberFormatException from empty or non-numeric text
     * or NullPointerException when the enclosing element never opened, is caught below, so that
     * one field or attachment is skipped and parsing goes on.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        // Trimmed so indentation and line breaks around a value never reach the setters or the
        // number parsers.
        String value = sb.toString().trim();
        try
        {
            if ("priority".equalsIgnoreCase(localName))
            {
                // Only the first priority after a scene opens is taken: flag_scene is cleared here
                // and by any fixdPeriod, cycle, round or rectangle opening, so priority elements
                // after those are ignored.
                if (flag_scene)
                {
                    scenePriority = value;
                    sceneEntity.setPriority(value);
                    flag_scene = false;
                }
            }
            else if ("deviceType".equalsIgnoreCase(localName))
            {
                sceneEntity.setDeviceType(value);
            }
            else if ("effectiveTime".equalsIgnoreCase(localName))
            {
                // Text "5000" becomes 5000L; empty or non-numeric text throws, the exception is
                // caught, and the scene keeps its previous value for this field.
                sceneEntity.setEffectiveTime(Long.valueOf(value));
            }
            else if ("expiredTime".equalsIgnoreCase(localName))
            {
                sceneEntity.setExpiredTime(Long.valueOf(value));
            }
            else if ("year".equalsIgnoreCase(localName))
            {
                // Only fixed periods carry a year; a year inside a cycle record matches neither
                // branch and is dropped.
                if(flag_fixdPeriod && flag_ifStartTime)
                {
                    fixdPeriodEntity.setStartTimeYear(value);
                }
                else if(flag_fixdPeriod && flag_ifEndTime)
                {
                    fixdPeriodEntity.setEndTimeYear(value);
                }
            }
            else if ("month".equalsIgnoreCase(localName))
            {
                if(flag_fixdPeriod && flag_ifStartTime)
                {
                    fixdPeriodEntity.setStartTimeMonth(value);
                }
                else if(flag_fixdPeriod && flag_ifEndTime)
                {
                    fixdPeriodEntity.setEndTimeMonth(value);
                }
                else if(flag_yearCycle && flag_ifStartTime)
                {
                    yearCycleEntity.setStartTimeMonth(value);
                }
                else if(flag_yearCycle && flag_ifEndTime)
                {
                    yearCycleEntity.setEndTimeMonth(value);
                }
            }
            else if ("day".equalsIgnoreCase(localName))
            {
                // The branches are tested in flag order, but at most one context flag is true, so
                // the order never changes which setter runs.
                if(flag_fixdPeriod && flag_ifStartTime)
                {
                    fixdPeriodEntity.setStartTimeDay(value);
                }
                else if(flag_fixdPeriod && flag_ifEndTime)
                {
                    fixdPeriodEntity.setEndTimeDay(value);
                }
                else if(flag_yearCycle && flag_ifStartTime)
                {
                    yearCycleEntity.setStartTimeDay(value);
                }
                else if(flag_yearCycle && flag_ifEndTime)
                {
                    yearCycleEntity.setEndTimeDay(value);
                }
                else if(flag_monthCycle && flag_ifStartTime)
                {
                    monthCycleEntity.setStartTimeDay(value);
                }
                else if(flag_monthCycle && flag_ifEndTime)
                {
                    monthCycleEntity.setEndTimeDay(value);
                }
            }
            else if ("weekday".equalsIgnoreCase(localName))
            {
                // Only week cycles read a weekday; elsewhere it is dropped.
                if(flag_weekCycle && flag_ifStartTime)
                {
                    weeKCycleEntity.setStartTimeWeekDay(value);
                }
                else if(flag_weekCycle && flag_ifEndTime)
                {
                    weeKCycleEntity.setEndTimeWeekDay(value);
                }
            }
            else if ("hour".equalsIgnoreCase(localName))
            {
                // For <yearCycle><endTime><hour>18</hour>, flag_yearCycle and flag_ifEndTime are
                // true, so yearCycleEntity.setEndTimeHour("18") runs; before any startTime or
                // endTime element no branch matches and nothing is stored.
                if(flag_fixdPeriod && flag_ifStartTime)
                {
                    fixdPeriodEntity.setStartTimeHour(value);
                }
                else if(flag_fixdPeriod && flag_ifEndTime)
                {
                    fixdPeriodEntity.setEndTimeHour(value);
                }
                else if(flag_yearCycle && flag_ifStartTime)
                {
                    yearCycleEntity.setStartTimeHour(value);
                }
                else if(flag_yearCycle && flag_ifEndTime)
                {
                    yearCycleEntity.setEndTimeHour(value);
                }
                else if(flag_monthCycle && flag_ifStartTime)
                {
                    monthCycleEntity.setStartTimeHour(value);
                }
                else if(flag_monthCycle && flag_ifEndTime)
                {
                    monthCycleEntity.setEndTimeHour(value);
                }
                else if(flag_weekCycle && flag_ifStartTime)
                {
                    weeKCycleEntity.setStartTimeHour(value);
                }
                else if(flag_weekCycle && flag_ifEndTime)
                {
                    weeKCycleEntity.setEndTimeHour(value);
                }
                else if(flag_dayCycle && flag_ifStartTime)
                {
                    dayCycleEntity.setStartTimeHour(value);
                }
                else if(flag_dayCycle && flag_ifEndTime)
                {
                    dayCycleEntity.setEndTimeHour(value);
                }
            }
            else if ("minute".equalsIgnoreCase(localName))
            {
                if(flag_fixdPeriod && flag_ifStartTime)
                {
                    fixdPeriodEntity.setStartTimeMinute(value);
                }
                else if(flag_fixdPeriod && flag_ifEndTime)
                {
                    fixdPeriodEntity.setEndTimeMinute(value);
                }
                else if(flag_yearCycle && flag_ifStartTime)
                {
                    yearCycleEntity.setStartTimeMinute(value);
                }
                else if(flag_yearCycle && flag_ifEndTime)
                {
                    yearCycleEntity.setEndTimeMinute(value);
                }
                else if(flag_monthCycle && flag_ifStartTime)
                {
                    monthCycleEntity.setStartTimeMinute(value);
                }
                else if(flag_monthCycle && flag_ifEndTime)
                {
                    monthCycleEntity.setEndTimeMinute(value);
                }
                else if(flag_weekCycle && flag_ifStartTime)
                {
                    weeKCycleEntity.setStartTimeMinute(value);
                }
                else if(flag_weekCycle && flag_ifEndTime)
                {
                    weeKCycleEntity.setEndTimeMinute(value);
                }
                else if(flag_dayCycle && flag_ifStartTime)
                {
                    dayCycleEntity.setStartTimeMinute(value);
                }
                else if(flag_dayCycle && flag_ifEndTime)
                {
                    dayCycleEntity.setEndTimeMinute(value);
                }
            }
            else if ("second".equalsIgnoreCase(localName))
            {
                if(flag_fixdPeriod && flag_ifStartTime)
                {
                    fixdPeriodEntity.setStartTimeSecond(value);
                }
                else if(flag_fixdPeriod && flag_ifEndTime)
                {
                    fixdPeriodEntity.setEndTimeSecond(value);
                }
                else if(flag_yearCycle && flag_ifStartTime)
                {
                    yearCycleEntity.setStartTimeSecond(value);
                }
                else if(flag_yearCycle && flag_ifEndTime)
                {
                    yearCycleEntity.setEndTimeSecond(value);
                }
                else if(flag_monthCycle && flag_ifStartTime)
                {
                    monthCycleEntity.setStartTimeSecond(value);
                }
                else if(flag_monthCycle && flag_ifEndTime)
                {
                    monthCycleEntity.setEndTimeSecond(value);
                }
                else if(flag_weekCycle && flag_ifStartTime)
                {
                    weeKCycleEntity.setStartTimeSecond(value);
                }
                else if(flag_weekCycle && flag_ifEndTime)
                {
                    weeKCycleEntity.setEndTimeSecond(value);
                }
                else if(flag_dayCycle && flag_ifStartTime)
                {
                    dayCycleEntity.setStartTimeSecond(value);
                }
                else if(flag_dayCycle && flag_ifEndTime)
                {
                    dayCycleEntity.setEndTimeSecond(value);
                }
            }
            
            else if ("fixdPeriod".equalsIgnoreCase(localName))
            {
                // The record is stamped with the current scene priority and appended to the most
                // recently opened fixdPeriodList; if none has opened yet the list is null and the
                // record is lost in the catch below.
                fixdPeriodEntity.setScenePriority(scenePriority);
                fixdPeriodList.add(fixdPeriodEntity);
            }
            else if ("yearCycle".equalsIgnoreCase(localName))
            {
                yearCycleEntity.setScenePriority(scenePriority);
                yearCycleList.add(yearCycleEntity);
            }
            else if ("monthCycle".equalsIgnoreCase(localName))
            {
                monthCycleEntity.setScenePriority(scenePriority);
                monthCycleList.add(monthCycleEntity);
            }            
            else if ("weekCycle".equalsIgnoreCase(localName))
            {
                weeKCycleEntity.setScenePriority(scenePriority);
                weeKCycleList.add(weeKCycleEntity);
            }  
            else if ("dayCycle".equalsIgnoreCase(localName))
            {
                dayCycleEntity.setScenePriority(scenePriority);
                dayCycleList.add(dayCycleEntity);
            }  
            else if ("fixdPeriodList".equalsIgnoreCase(localName))
            {
                // The holder receives this same list object; a later fixdPeriodList opening
                // creates a new list rather than clearing this one.
                timeFenceListEntity.setFixdPeriodList(fixdPeriodList);
            }
            else if ("yearCycleList".equalsIgnoreCase(localName))
            {
                timeFenceListEntity.setYearCycleList(yearCycleList);
            }
            else if ("monthCycleList".equalsIgnoreCase(localName))
            {
                timeFenceListEntity.setMonthCycleList(monthCycleList);
            }
            else if ("weekCycleList".equalsIgnoreCase(localName))
            {
                timeFenceListEntity.setWeeKCycleList(weeKCycleList);
            }
            else if ("dayCycleList".equalsIgnoreCase(localName))
            {
                timeFenceListEntity.setDayCycleList(dayCycleList);
            }
            else if ("timeList".equalsIgnoreCase(localName))
            {
                // Time fences reach the scene only when timeList closes, after its inner lists
                // have been set on the holder.
                sceneEntity.setTimeFenceListEntity(timeFenceListEntity);
            }
            else if ("longitudeOne".equalsIgnoreCase(localName))
            {
                // longitudeOne and latitudeOne serve both shapes, picked by the shape flag;
                // outside a round or rectangle context the value is dropped.
                if(flag_round && !flag_rectangle)
                {
                    roundEntity.setLongitude(Double.parseDouble(value));
                }
                else if(!flag_round && flag_rectangle)
                {
                    rectangleEntity.setLongitudeOne(Double.parseDouble(value));
                }
            }
            else if ("latitudeOne".equalsIgnoreCase(localName))
            {
                if(flag_round && !flag_rectangle)
                {
                    roundEntity.setLatitude(Double.parseDouble(value));
                }
                else if(!flag_round && flag_rectangle)
                {
                    rectangleEntity.setLatitudeOne(Double.parseDouble(value));
                }
            }
            else if ("longitudeTwo".equalsIgnoreCase(localName))
            {
                // Unlike the One coordinates, the Two coordinates and radius are written without
                // checking shape flags, to whichever rectangleEntity or roundEntity was created
                // last; if none exists the NullPointerException is caught.
                rectangleEntity.setLongitudeTwo(Double.parseDouble(value));
            }
            else if ("latitudeTwo".equalsIgnoreCase(localName))
            {
                rectangleEntity.setLatitudeTwo(Double.parseDouble(value));
            }
            else if ("radius".equalsIgnoreCase(localName))
            {
                roundEntity.setRadius(Double.parseDouble(value));
            }
            
            else if ("round".equalsIgnoreCase(localName))
            {
                // Stamped with the scene priority like the time records, then appended to the
                // shape list most recently opened.
                roundEntity.setScenePriority(scenePriority);
                roundEntityList.add(roundEntity);
            }
            else if ("rectangle".equalsIgnoreCase(localName))
            {
                rectangleEntity.setScenePriority(scenePriority);
                rectangleEntityList.add(rectangleEntity);
            }
            else if ("roundList".equalsIgnoreCase(localName))
            {
                // The area holder receives the list object itself.
                areaFenceEntity.setRoundEntityList(roundEntityList);
            }
            else if ("rectangleList".equalsIgnoreCase(localName))
            {
                areaFenceEntity.setRectangleEntityList(rectangleEntityList);
            }
            else if ("area".equalsIgnoreCase(localName))
            {
                // The area is attached when it closes, after roundList and rectangleList have set
                // their lists on it.
                sceneEntity.setAreaFenceEntity(areaFenceEntity);
            }
            else if ("applicationPolicyId".equalsIgnoreCase(localName))
            {
                // Stored on the scene directly, with no holder entity.
                sceneEntity.setApplicationPolicyId(value);
            }
            else if ("configPolicyId".equalsIgnoreCase(localName))
            {
                // Policy fields go to the holder made by the most recent configPolicy opening and
                // reach the scene only when configPolicy closes.
                configPolicyInSceneEntity.setConfigPolicyId(value);
            }
            else if ("passwordPolicyFinger".equalsIgnoreCase(localName))
            {
                configPolicyInSceneEntity.setPasswordPolicyFinger(value);
            }
            else if ("limitPolicyFinger".equalsIgnoreCase(localName))
            {
                configPolicyInSceneEntity.setLimitPolicyFinger(value);
            }
            else if ("configPolicy".equalsIgnoreCase(localName))
            {
                sceneEntity.setConfigPolicyInSceneEntity(configPolicyInSceneEntity);
            }
            else if ("securityPolicyId".equalsIgnoreCase(localName))
            {
                // Same pattern for security policy fields, attached to the scene when
                // securityPolicy closes.
                securityPolicyInScene.setSecurityPolicyId(value);
            }
            else if ("softwarePolicyFinger".equalsIgnoreCase(localName))
            {
                securityPolicyInScene.setSoftwarePolicyFinger(value);
            }
            else if ("checkPolicyFinger".equalsIgnoreCase(localName))
            {
                securityPolicyInScene.setCheckPolicyFinger(value);
            }
            else if ("wifiPolicyFinger".equalsIgnoreCase(localName))
            {
                securityPolicyInScene.setWifiPolicyFinger(value);
            }
            else if ("batteryPolicyFinger".equalsIgnoreCase(localName))
            {
                securityPolicyInScene.setBatteryPolicyFinger(value);
            }
            else if ("securityPolicy".equalsIgnoreCase(localName))
            {
                sceneEntity.setSecurityPolicyInScene(securityPolicyInScene);
            }
            else if ("mailPolicyId".equalsIgnoreCase(localName))
            {
                // Mail policy fields reach the scene when mailPolicy closes.
                mailPolicyInScene.setMailPolicyId(value);
            }
            else if ("securityEmailFinger".equalsIgnoreCase(localName))
            {
                mailPolicyInScene.setSecurityEmailFinger(value);
            }
            else if ("mailPolicy".equalsIgnoreCase(localName))
            {
                sceneEntity.setMailPolicyInScene(mailPolicyInScene);
            }
            else if ("secureDesktopPolicyId".equalsIgnoreCase(localName))
            {
                // Secure desktop fields reach the scene when secureDesktopPolicy closes.
                secureDesktopPolicyInSceneEntity.setSecureDesktopPolicyId(value);
            }
            else if ("secureDesktopPolicyFinger".equalsIgnoreCase(localName))
            {
                secureDesktopPolicyInSceneEntity.setSecureDesktopPolicyFinger(value);
            }
            else if ("secureDesktopPolicy".equalsIgnoreCase(localName))
            {
                sceneEntity.setSecureDesktopPolicyInSceneEntity(secureDesktopPolicyInSceneEntity);
            }
            else if ("scene".equalsIgnoreCase(localName))
            {
                // Failures inside the scene were already caught, so a scene is still added with
                // whatever fields were set.
                sceneEntityList.add(sceneEntity);
            }
            }
        catch (Exception e)
        {
            // Failures are passed with "state_pkg" to CommonUtils.saveExceptionToFile instead of
            // being rethrown, so one bad value does not stop the parse.
            CommonUtils.saveExceptionToFile("state_pkg", e);
        }

    }

    /**
     * The parser may deliver one text node in several calls, so chunks are appended and read
     * together at the next closing tag.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        sb.append(ch, start, length);
    }


}
