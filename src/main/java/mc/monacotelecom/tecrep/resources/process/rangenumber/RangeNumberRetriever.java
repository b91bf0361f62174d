/*
 * Reads ranges for callers, either one by id or a page of all of them, each mapped to
 * RangeNumberDTO through rangeNumberMapper.
 */
package mc.monacotelecom.tecrep.resources.process.rangenumber;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.inventory.common.nls.LocalizedMessageBuilder;
import mc.monacotelecom.tecrep.resources.dto.RangeNumberDTO;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.exceptions.RscNotFoundException;
import mc.monacotelecom.tecrep.resources.mapper.RangeNumberMapper;
import mc.monacotelecom.tecrep.resources.repository.RangeNumberRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class RangeNumberRetriever {
  private final LocalizedMessageBuilder localizedMessageBuilder;
  private final RangeNumberRepository rangeNumberRepository;
  private final RangeNumberMapper rangeNumberMapper;

  /***
   * Retrieve range number by id
   * @param rangeNumberId the id of the range number
   * @return RangeNumberDTO
   */
  public RangeNumberDTO getById(Long rangeNumberId) {
    // An unknown id raises RscNotFoundException carrying that id instead of returning null.
    RangeNumber rangeNumber = rangeNumberRepository
            .findById(rangeNumberId)
            .orElseThrow(() -> new RscNotFoundException(localizedMessageBuilder, "tecrep.resource.rangeNumber.not.found", rangeNumberId));
    return rangeNumberMapper.toDto(rangeNumber);
  }

  /***
   * Retrieve all Range number
   * @param pageable paginated information
   * @return Page<RangeNumberDTO>
   */
  public Page<RangeNumberDTO> getAll(Pageable pageable) {
    Page<RangeNumber> rangeNumbers = rangeNumberRepository.findAll(pageable);
    // Page.map converts only the content and keeps the page number, size and total count of the
    // repository result.
    return rangeNumbers.map(rangeNumberMapper::toDto);
  }
}
